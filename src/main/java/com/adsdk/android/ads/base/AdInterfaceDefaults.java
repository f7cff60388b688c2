package com.adsdk.android.ads.base;

/**
 * Static no-op bodies for each InternalAdListener method, with the reporter passed in as _this.
 * Calling any of them records and sends nothing, so an implementation that relies on these
 * defaults reports no events.
 */
public final class AdInterfaceDefaults {
    public static void $default$reportFullEvent(InternalAdListener _this, String adType, String adUnitId, long loadTimestamp, String sdkName, String creativeId, String errorMessage, int attempt, long elapsedTime, String eventType, double revenue) {
    }

    public static void $default$reportLoadEvent(InternalAdListener _this, String adType, String adUnitId, String sdkName, long loadTimestamp) {
    }

    public static void $default$reportDisplayEvent(InternalAdListener _this, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue) {
    }

    public static void $default$reportRevenueEvent(InternalAdListener _this, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue, long loadTimestamp) {
    }

    public static void $default$reportErrorEvent(InternalAdListener _this, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, String eventType, double revenue) {
    }

    public static void $default$reportTimingEvent(InternalAdListener _this, String adType, String adUnitId, String placement, String sdkName, String creativeId, String errorMessage, int attempt, String eventType, long revenue) {
    }

    public static void $default$flush(InternalAdListener _this) {
    }
}
