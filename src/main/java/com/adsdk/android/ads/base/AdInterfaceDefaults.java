package com.adsdk.android.ads.base;

/**
 * Static no-op bodies for each AdEventReporter method, with the reporter passed in as _this.
 * Calling any of them records and sends nothing, so an implementation that relies on these
 * defaults reports no events.
 */
public final class AdInterfaceDefaults {
    public static void $default$reportFullEvent(AdEventReporter _this, String adType, String adUnitId, long loadTimestamp, String sdkName, String creativeId, String errorMessage, int attempt, long elapsedTime, String eventType, double revenue) {
    }

    public static void $default$reportLoadEvent(AdEventReporter _this, String adType, String adUnitId, String sdkName, long loadTimestamp) {
    }

    public static void $default$reportDisplayEvent(AdEventReporter _this, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue) {
    }

    public static void $default$reportRevenueEvent(AdEventReporter _this, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue, long loadTimestamp) {
    }

    public static void $default$reportErrorEvent(AdEventReporter _this, String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, String eventType, double revenue) {
    }

    public static void $default$reportTimingEvent(AdEventReporter _this, String adType, String adUnitId, String placement, String sdkName, String creativeId, String errorMessage, int attempt, String eventType, long revenue) {
    }

    public static void $default$flush(AdEventReporter _this) {
    }
}
