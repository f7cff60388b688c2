/*
 * Lazily created singleton that picks an ad provider from a stored mediation type and forwards
 * consent, mute, debug, game level and configuration calls to it. initialize must run first: until
 * a provider is chosen, forwarded calls do nothing, status queries return false and
 * getSdkConfiguration returns a new empty configuration. initialize stores the application context
 * and starts the chosen provider unless it already reports ready, in which case it only notifies
 * the listener. switchMediationPlatform replaces the provider and persists the new type. The event
 * callback, debug flag and default platform are plain state kept for readers through getters.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.AdLog;
import com.adsdk.android.ads.analytics.GameLevelTracker;
import com.adsdk.android.ads.analytics.KeywordsManager;
import com.adsdk.android.ads.analytics.LtvTracker;
import com.adsdk.android.ads.analytics.MaxAdConfigurator;
import com.adsdk.android.ads.analytics.MediationPrefs;
import com.adsdk.android.ads.base.AdSdkProvider;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.adsdk.android.ads.provider.AdMobSdkProvider;
import com.adsdk.android.ads.provider.MaxSdkProvider;
import com.amazon.device.ads.AdRegistration;

public class OxAdSdkManager implements AdSdkProvider {

    private static final String TAG = "AdSdkManager";

    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the unlocked first check in getInstance depends on.
     */
    private static volatile OxAdSdkManager instance;

    private Context mContext;
    private boolean mDebugEnabled = false;

    /**
     * Only stored and returned here; initialize reads the stored preference, not this value.
     */
    private int mDefaultMediationPlatform = 0;
    /**
     * Null until initialize or switchMediationPlatform runs, so every forwarding method checks for
     * null first.
     */
    private AdSdkProvider mAdManager;
    private AdEventCallback mAdEventCallback;

    private OxAdSdkManager() {
    }

    /**
     * Logging and test mode are switched together, so enabling debug also enables test mode.
     */
    private void enableApsDebug(boolean debug) {
        AdRegistration.enableLogging(debug);
        AdRegistration.enableTesting(debug);
    }

    /**
     * The unlocked check skips locking once the instance exists, and the second check under the
     * lock stops two racing threads from each creating one.
     */
    public static OxAdSdkManager getInstance() {
        if (instance == null) {
            synchronized (OxAdSdkManager.class) {
                if (instance == null) {
                    instance = new OxAdSdkManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void initialize(Context context, OnSdkInitializationListener listener) {
        // Keeps the application-wide context rather than the caller's, which may be an Activity.
        mContext = context.getApplicationContext();
        int platform = getMediationPlatform(context);
        // Type 0 selects MaxSdkProvider and 1 selects AdMobSdkProvider; any other stored value
        // throws before mAdManager is touched, though mContext is already set.
        switch (platform) {
            case 0:
                mAdManager = MaxSdkProvider.getInstance();
                break;
            case 1:
                mAdManager = AdMobSdkProvider.getInstance();
                break;
            default:
                throw new IllegalArgumentException("Unknown Platform");
        }
        // On a repeat call the listener hears completion at once, and the store URL and trackers
        // are not set up again.
        if (isSdkInitialed()) {
            if (listener != null) {
                listener.onInitializationComplete();
            }
            return;
        }
        // Store URL and tracker setup follow the provider call directly, without waiting for the
        // listener.
        mAdManager.initialize(context, listener);
        MaxAdConfigurator.setStoreUrlFromPackage(context);

        GameLevelTracker.getInstance().init(context);
        KeywordsManager.getInstance().init(context);
    }

    @Override
    public boolean isSdkInitialed() {
        return mAdManager != null && mAdManager.isSdkInitialed();
    }

    public int getMediationPlatform(Context context) {
        return MediationPrefs.getMediationType(context);
    }

    /**
     * The provider is replaced before any check, so the status checks below refer to the new
     * provider; an unknown type throws before anything changes.
     */
    public void switchMediationPlatform(Context context, int type, OnSdkInitializationListener listener) {
        switch (type) {
            case 0:
                mAdManager = MaxSdkProvider.getInstance();
                break;
            case 1:
                mAdManager = AdMobSdkProvider.getInstance();
                break;
            default:
                throw new IllegalArgumentException("Unknown Platform");
        }
        // Example: stored type 0, requested 1, AdMob provider not ready, so 1 is persisted and the
        // AdMob provider is initialized.
        int previousType = getMediationPlatform(context);
        if ((type == previousType) && isSdkInitialed()) {
            return;
        }
        // A new type is persisted first; if that provider is already initialized, a non-null
        // listener is notified without initializing again. Otherwise initialization runs,
        // including for an unchanged type that is not yet initialized.
        if (type != previousType) {
            MediationPrefs.setMediationType(context, type);
            if (isSdkInitialed()) {
                if (listener != null) {
                    listener.onInitializationComplete();
                }
                return;
            }
        }

        // Unlike initialize, this path does not set mContext or run the store URL and tracker
        // setup.
        mAdManager.initialize(context, listener);
    }

    public int getDefaultMediationPlatform() {
        return mDefaultMediationPlatform;
    }

    public void setDefaultMediationPlatform(int defaultMediationPlatform) {
        mDefaultMediationPlatform = defaultMediationPlatform;
    }

    /**
     * Set user consent
     */
    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        // Consent given before a provider is chosen is dropped, not queued.
        if (mAdManager != null) {
            mAdManager.setHasUserConsent(hasUserConsent, context);
        }
    }

    @Override
    public boolean shouldShowConsentDialog() {
        return mAdManager != null && mAdManager.shouldShowConsentDialog();
    }

    @Override
    public void setGameLevel(Context context, int gameLevel) {
        if (mAdManager != null) {
            mAdManager.setGameLevel(context, gameLevel);
        }
        // The tracker is updated even when no provider exists yet.
        GameLevelTracker.getInstance().setGameLevel(gameLevel);
    }

    /**
     * Returns if debugging is enabled or not. This is set via enableDebug().
     */
    public boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    @Override
    public void setMute(Context context, boolean mute) {
        if (mAdManager != null) {
            mAdManager.setMute(context, mute);
        }
    }

    @Override
    public void enableDebug(boolean enabled) {
        mDebugEnabled = enabled;
        // The flag, logging and ad-registration debug change even without a provider; only
        // forwarding needs one.
        AdLog.setEnabled(enabled);
        if (mAdManager != null)
            mAdManager.enableDebug(enabled);
        enableApsDebug(enabled);
    }

    public Context getContext() {
        return mContext;
    }

    public void setAdEventCallback(AdEventCallback callback) {
        mAdEventCallback = callback;
    }

    public AdEventCallback getAdEventCallback() {
        return mAdEventCallback;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        if (mAdManager != null) {
            mAdManager.showMediationDebugger(activity);
        }
    }

    public int getFrequencyOfEvent(int rank) {
        return AdEventReporter.getEventFrequency(rank);
    }

    public double getLtAdValue() {
        return LtvTracker.getTotalLtv();
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        // Callers always get a configuration, but before a provider exists it is a fresh default
        // object on each call.
        if (null == mAdManager) {
            return new OxSdkConfigurationImpl();
        }
        return mAdManager.getSdkConfiguration();
    }
}
