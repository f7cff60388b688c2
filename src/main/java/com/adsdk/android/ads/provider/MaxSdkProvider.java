/*
 * Singleton AdSdkProvider backed by AppLovin MAX. initialize stores the application context,
 * queues the listener, selects MAX as the mediation provider and starts AppLovinSdk.initializeSdk;
 * its callback sets the initialized flag, copies the consent-dialog state into the shared
 * configuration, and notifies then clears the queued listeners. When given an Activity, initialize
 * also starts the APS manager. Debug, mute, consent and mediation-debugger calls are forwarded to
 * the AppLovin SDK.
 */
package com.adsdk.android.ads.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.ApsAdManager;
import com.adsdk.android.ads.analytics.KeywordsManager;
import com.adsdk.android.ads.base.AdSdkProvider;
import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.ArrayList;

public class MaxSdkProvider implements AdSdkProvider {
    private static volatile MaxSdkProvider instance;
    private Context appContext;
    private static final String TAG = "OxAdSdk";
    private volatile boolean initialized;
    private final OxSdkConfigurationImpl sdkConfiguration = new OxSdkConfigurationImpl();
    private final ArrayList<OnSdkInitializationListener> initListeners = new ArrayList<>();

    private MaxSdkProvider() {
    }

    /**
     * Double-checked locking with a volatile field gives one shared instance.
     */
    public static MaxSdkProvider getInstance() {
        if (instance == null) {
            synchronized (MaxSdkProvider.class) {
                if (instance == null) {
                    instance = new MaxSdkProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public void enableDebug(boolean enabled) {
        // Reads appContext, which only initialize assigns, so this expects initialize to have run
        // first.
        AppLovinSdkSettings sdkSettings = AppLovinSdk.getInstance(appContext).getSettings();
        sdkSettings.setVerboseLogging(enabled);
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        return sdkConfiguration;
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener initListener) {
        appContext = context.getApplicationContext();
        // A null listener on an initialized SDK skips this return and starts initialization again.
        if (isSdkInitialed() && initListener != null) {
            initListener.onInitializationComplete();
            return;
        }
        Log.i(TAG, getSdkVersion() + " (MAX) is initializing...");
        // Reset so isSdkInitialed reports false until the AppLovin callback fires.
        initialized = false;
        if (initListener != null) {
            initListeners.add(initListener);
        }
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(context, config -> {
            onInitializationFinished("MAX", config);
        });
        // ApsAdManager.initialize takes an Activity, so APS is started only when the caller passed
        // one.
        if (context instanceof Activity) {
            initializeAps((Activity) context);
        }
    }

    @Override
    public void setMute(Context context, boolean mute) {
        AppLovinSdkSettings sdkSettings = AppLovinSdk.getInstance(context).getSettings();
        sdkSettings.setMuted(mute);
    }

    @Override
    public boolean isSdkInitialed() {
        return initialized;
    }


    @Override
    public void setGameLevel(Context context, int gameLevel) {
        // Does nothing when no AdEventCallback is registered. Marks the user as deep once
        // gameLevel reaches the callback's threshold: with a threshold of 10, level 10 or 12 sets
        // it and level 9 leaves it; nothing here ever resets it to false.
        AdEventCallback adEventCallback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (adEventCallback == null) {
            return;
        }
        int depthUserLevel = adEventCallback.getDepthUserLevel();
        if (gameLevel >= depthUserLevel) {
            KeywordsManager.getInstance().setDeepUser(true);
        }
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
    }

    @Override
    public boolean shouldShowConsentDialog() {
        return getSdkConfiguration().getConsentDialogState() == OxSdkConfiguration.ConsentDialogState.APPLIES;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.showMediationDebugger();
    }

    private void onInitializationFinished(String sdkName, AppLovinSdkConfiguration configuration) {
        initialized = true;
        Log.i(TAG, getSdkVersion() + " (" + sdkName + ") initialization completed.");
        // Maps AppLovin's consent state onto the SDK's own enum; any state other than APPLIES or
        // DOES_NOT_APPLY becomes UNKNOWN, which shouldShowConsentDialog treats as false.
        AppLovinSdkConfiguration.ConsentDialogState state = configuration.getConsentDialogState();
        if (state == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
            sdkConfiguration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.APPLIES);
        } else if (state == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
            sdkConfiguration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
        } else {
            sdkConfiguration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.UNKNOWN);
        }
        // Listeners queued by every pending initialize call are notified once, then cleared so a
        // later initialize does not call them again.
        for (OnSdkInitializationListener listener : initListeners) {
            listener.onInitializationComplete();
        }
        initListeners.clear();
    }

    private void initializeAps(Activity activity) {
        ApsAdManager.initialize(activity);
    }
}
