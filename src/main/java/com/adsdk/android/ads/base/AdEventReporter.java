package com.adsdk.android.ads.base;

/**
 * Reports ad lifecycle events, each one tagged with ad type, ad unit and SDK name.
 */
public interface AdEventReporter {
    void reportFullEvent(String adType, String adUnitId, long loadTimestamp, String sdkName, String creativeId, String errorMessage, int attempt, long elapsedTime, String eventType, double revenue);

    void reportLoadEvent(String adType, String adUnitId, String sdkName, long loadTimestamp);

    void reportDisplayEvent(String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue);

    void reportRevenueEvent(String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, long elapsedTime, String eventType, double revenue, long loadTimestamp);

    void reportErrorEvent(String adType, String adUnitId, String placement, String sdkName, String creativeId, int attempt, String eventType, double revenue);

    /**
     * Unlike the other report methods, revenue here is a long rather than a double.
     */
    void reportTimingEvent(String adType, String adUnitId, String placement, String sdkName, String creativeId, String errorMessage, int attempt, String eventType, long revenue);

    void flush();
}
