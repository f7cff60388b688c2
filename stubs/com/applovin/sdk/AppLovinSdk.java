/** Stand-in for the mediation SDK's entry point: one per process, initialises on the main looper. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class AppLovinSdk {
    private static final String TAG = "HouseAdSdk";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
    private AppLovinSdkConfiguration configuration;
    private String mediationProvider;

    /** Answers initializeSdk with the configuration. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    /** The context is not needed: there is one instance per process. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Builds the configuration from the default Locale's country now and hands it to the listener
     * later, on the main looper.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        AppLovinSdkConfiguration config = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        synchronized (sdk) {
            sdk.configuration = config;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(config));
        }
    }

    /** The configuration of the last initializeSdk, or one for the current Locale before that. */
    public synchronized AppLovinSdkConfiguration getConfiguration() {
        if (configuration == null) {
            return new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        }
        return configuration;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    public synchronized void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    /** There is no debugger screen here; the call is only logged. */
    public void showMediationDebugger() {
        Log.i(TAG, "Mediation debugger would open now");
    }
}
