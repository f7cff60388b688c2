package com.adsdk.android.ads.base;

/**
 * Static no-op bodies for each InternalAdListener method, with the listener passed in first.
 * Calling any of them records and sends nothing, so an implementation that relies on these
 * defaults reports no events.
 */
public final class AdInterfaceDefaults {
    public static void reportFullEvent(InternalAdListener listener, String adType, String adUnitId, long loadTimestamp, String sdkName, String creativeId, String errorMessage, int attempt, long elapsedTime, String eventType, double revenue) {
    }

    public static void reportLoadEvent(InternalAdListener listener, String adType, String adUnitId, String sdkName, long loadTimestamp) {
    }

    public static void reportDisplayEvent(InternalAdListener listener, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue) {
    }

    public static void reportRevenueEvent(InternalAdListener listener, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue, long loadTimestamp) {
    }

    public static void reportErrorEvent(InternalAdListener listener, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, String eventType, double revenue) {
    }

    public static void reportTimingEvent(InternalAdListener listener, String adType, String adUnitId, String placement, String sdkName, String creativeId, String errorMessage, int attempt, String eventType, long revenue) {
    }

    public static void flush(InternalAdListener listener) {
    }
}
