/*
 * Singleton AdSdkProvider backed by Google Mobile Ads. initialize queues the caller's listener,
 * completes at once if the MobileAds adapter already reports READY, and otherwise starts
 * MobileAds.initialize, whose callback sets the initialized flag, logs adapter states when debug
 * is on, and notifies then clears the queued listeners. The mute and consent setters do nothing
 * here, and the mediation debugger is not supported.
 */
package com.adsdk.android.ads.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.base.AdSdkProvider;
import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class AdMobSdkProvider implements AdSdkProvider {
    private static volatile AdMobSdkProvider instance;
    private boolean debugLogging = false;
    private static final String TAG = "OxAdSdk";
    private volatile boolean initialized;
    private final OxSdkConfigurationImpl sdkConfiguration = new OxSdkConfigurationImpl();
    private final ArrayList<OnSdkInitializationListener> initListeners = new ArrayList<>();

    private AdMobSdkProvider() {
    }

    /**
     * Double-checked locking on the class with a volatile field, so concurrent callers share one
     * instance.
     */
    public static AdMobSdkProvider getInstance() {
        if (instance == null) {
            synchronized (AdMobSdkProvider.class) {
                if (instance == null) {
                    instance = new AdMobSdkProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public void enableDebug(boolean enabled) {
        debugLogging = enabled;
    }


    @Override
    public void setMute(Context context, boolean mute) {
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        return sdkConfiguration;
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener initListener) {
        context.getApplicationContext();
        // Returns early only when a listener is given; a call with a null listener on an
        // initialized SDK goes on to initialize again.
        if (isSdkInitialed() && initListener != null) {
            initListener.onInitializationComplete();
            return;
        }

        Log.i(TAG, getSdkVersion() + " (AdMob) is initializing...");
        // Cleared before the status check so isSdkInitialed reports false while startup is in
        // progress.
        initialized = false;
        if (initListener != null) {
            initListeners.add(initListener);
        }
        try {
            InitializationStatus initializationStatus = MobileAds.getInitializationStatus();
            if (initializationStatus != null) {
                // Looks up the entry for the core MobileAds class; if it is missing, state stays
                // null and the fast path is skipped.
                AdapterStatus adapterStatus = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State state = null;
                if (adapterStatus != null) {
                    state = adapterStatus.getInitializationState();
                }
                // MobileAds is already initialized: complete right away
                if (AdapterStatus.State.READY == state) {
                    initialized = true;
                    Log.i(TAG, getSdkVersion() + " (AdMob) initialization completed.");
                    for (OnSdkInitializationListener listener : initListeners) {
                        listener.onInitializationComplete();
                    }
                    initListeners.clear();
                    return;
                }
            }
        } catch (Exception ignored) {
        }

        // Reached when the status is missing, not READY, or the lookup threw; the exception is
        // ignored so startup still proceeds.
        MobileAds.initialize(context, initializationStatus -> onInitializationFinished("AdMob", initializationStatus));
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        // not support
    }

    @Override
    public boolean isSdkInitialed() {
        return initialized;
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
    }

    @Override
    public boolean shouldShowConsentDialog() {
        // Nothing in this class sets the consent state, so the result depends on the value the
        // configuration object already holds.
        return getSdkConfiguration().getConsentDialogState() == OxSdkConfiguration.ConsentDialogState.APPLIES;
    }

    private void onInitializationFinished(String sdkName, InitializationStatus initializationStatus) {
        initialized = true;
        Log.i(TAG, getSdkVersion() + " (" + sdkName + ") initialization completed.");
        // Per-adapter logging runs only after enableDebug(true); it lists the name, description,
        // latency and state for each non-null status.
        if (debugLogging) {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            Set<String> adapters = statusMap.keySet();
            for (String adapter : adapters) {
                AdapterStatus status = statusMap.get(adapter);
                if (status != null) {
                    Log.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s", adapter, status.getDescription(), status.getLatency(), status.getInitializationState()));
                }
            }
        }
        // Every listener queued while initialization was pending is notified once, then the list
        // is emptied so later calls do not repeat it.
        for (OnSdkInitializationListener listener : initListeners) {
            listener.onInitializationComplete();
        }
        initListeners.clear();
    }

}
