package com.adsdk.android.ads.base;

/**
 * Static no-op bodies for each InternalAdListener method, with the listener passed in first.
 * Calling any of them records and sends nothing, so an implementation that relies on these
 * defaults reports no events.
 */
public final class AdInterfaceDefaults {
    public static void onAdLoaded(InternalAdListener listener, String adUnitId, String placement, long loadDuration, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
    }

    public static void onAdLoadFailed(InternalAdListener listener, String adUnitId, String error, String placement, long loadDuration) {
    }

    public static void onAdDisplayed(InternalAdListener listener, String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
    }

    public static void onAdClosed(InternalAdListener listener, String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long showingDuration) {
    }

    public static void onAdClicked(InternalAdListener listener, String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
    }

    public static void onAdDisplayFailed(InternalAdListener listener, String adUnitId, String error, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, long failedDuration) {
    }

    public static void onAdOpened(InternalAdListener listener) {
    }
}
