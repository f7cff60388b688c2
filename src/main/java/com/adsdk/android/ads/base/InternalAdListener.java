package com.adsdk.android.ads.base;

/**
 * Reports ad lifecycle events, each one tagged with ad type, ad unit and SDK name. Each default
 * body is the one in AdInterfaceDefaults.
 */
public interface InternalAdListener {
    default void reportFullEvent(String adType, String adUnitId, long loadTimestamp, String sdkName, String creativeId, String errorMessage, int attempt, long elapsedTime, String eventType, double revenue) {
        AdInterfaceDefaults.reportFullEvent(this, adType, adUnitId, loadTimestamp, sdkName, creativeId, errorMessage, attempt, elapsedTime, eventType, revenue);
    }

    default void reportLoadEvent(String adType, String adUnitId, String sdkName, long loadTimestamp) {
        AdInterfaceDefaults.reportLoadEvent(this, adType, adUnitId, sdkName, loadTimestamp);
    }

    default void reportDisplayEvent(String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue) {
        AdInterfaceDefaults.reportDisplayEvent(this, adType, adUnitId, placement, sdkName, creativeId, attempt, elapsedTime, eventType, revenue);
    }

    default void reportRevenueEvent(String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue, long loadTimestamp) {
        AdInterfaceDefaults.reportRevenueEvent(this, adType, adUnitId, placement, sdkName, creativeId, attempt, elapsedTime, eventType, revenue, loadTimestamp);
    }

    default void reportErrorEvent(String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, String eventType, double revenue) {
        AdInterfaceDefaults.reportErrorEvent(this, adType, adUnitId, placement, sdkName, creativeId, attempt, eventType, revenue);
    }

    /**
     * Unlike the other report methods, revenue here is a long rather than a double.
     */
    default void reportTimingEvent(String adType, String adUnitId, String placement, String sdkName, String creativeId, String errorMessage, int attempt, String eventType, long revenue) {
        AdInterfaceDefaults.reportTimingEvent(this, adType, adUnitId, placement, sdkName, creativeId, errorMessage, attempt, eventType, revenue);
    }

    default void flush() {
        AdInterfaceDefaults.flush(this);
    }
}
