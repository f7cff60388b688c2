/*
 * Every default method passes the listener itself first, then its own arguments unchanged and in
 * the same order, to the same-named static method in AdInterfaceDefaults. The shared default
 * behaviour is therefore written once, and an implementer overrides only the callbacks it cares
 * about.
 */
package com.adsdk.android.ads.base;

/**
 * The helpers' own callbacks for an ad's life: loaded, load failed, displayed, closed, clicked,
 * display failed and opened. Each default body is the one in AdInterfaceDefaults.
 */
public interface InternalAdListener {
    /**
     * Two separate durations arrive here, loadDuration and latencyMillis; both are forwarded as
     * given, and neither is derived from the other.
     */
    default void onAdLoaded(String adUnitId, String placement, long loadDuration, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
        AdInterfaceDefaults.onAdLoaded(this, adUnitId, placement, loadDuration, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
    }

    /**
     * A failed load carries no network, creative or revenue data, only the unit, the error text,
     * the placement and the duration.
     */
    default void onAdLoadFailed(String adUnitId, String error, String placement, long loadDuration) {
        AdInterfaceDefaults.onAdLoadFailed(this, adUnitId, error, placement, loadDuration);
    }

    default void onAdDisplayed(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
        AdInterfaceDefaults.onAdDisplayed(this, adUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
    }

    /**
     * Only the close callback gets showingDuration, which is appended after revenue.
     */
    default void onAdClosed(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long showingDuration) {
        AdInterfaceDefaults.onAdClosed(this, adUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, showingDuration);
    }

    /**
     * The click callback leaves out latencyMillis but keeps revenue.
     */
    default void onAdClicked(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
        AdInterfaceDefaults.onAdClicked(this, adUnitId, placement, size, networkName, waterfallName, networkResponses, creativeId, revenue);
    }

    /**
     * Carries no revenue; the last argument is the time since the request.
     */
    default void onAdDisplayFailed(String adUnitId, String error, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, long failedDuration) {
        AdInterfaceDefaults.onAdDisplayFailed(this, adUnitId, error, placement, size, networkName, waterfallName, networkResponses, creativeId, failedDuration);
    }

    /**
     * This callback takes no arguments, so only the listener reaches the static default.
     */
    default void onAdOpened() {
        AdInterfaceDefaults.onAdOpened(this);
    }
}
