/*
 * Contract each mediation backend implements: initialize with a completion listener, report
 * readiness and consent-dialog state, and forward debug, mute and consent settings. setGameLevel
 * does nothing unless overridden, and getSdkVersion returns a fixed label that the providers put
 * at the start of their log lines.
 */
package com.adsdk.android.ads.base;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;

public interface AdSdkProvider {
    void initialize(Context context, OnSdkInitializationListener listener);

    boolean isSdkInitialed();

    OxSdkConfigurationImpl getSdkConfiguration();

    void showMediationDebugger(Activity activity);

    void setHasUserConsent(boolean hasUserConsent, Context context);

    void enableDebug(boolean enabled);

    default void setGameLevel(Context context, int gameLevel) {
    }


    void setMute(Context context, boolean mute);

    boolean shouldShowConsentDialog();

    default String getSdkVersion() {
        return "PRILAREN-Game-Android V1.0.1";
    }
}
