/*
 * Gives native-ad code a base InternalAdListener whose overrides do nothing beyond the interface's
 * default behaviour. Anonymous or named subclasses then override only the events they use and
 * inherit the defaults for the others.
 */
package com.adsdk.android.ads.nativead;

import com.adsdk.android.ads.base.InternalAdListener;

/**
 * Every override passes its arguments unchanged, and in the same order, to the matching
 * InternalAdListener default method. Subclasses can therefore override only the events they care
 * about.
 */
public abstract class NativeAdEventAdapter implements InternalAdListener {
    @Override
    public void onAdLoaded(String adUnitId, String placement, long loadDuration, String size, String networkName,
        String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
        // InternalAdListener.super selects the interface's default body; a plain super call would
        // resolve to Object, which has no such method.
        InternalAdListener.super.onAdLoaded(adUnitId, placement, loadDuration, size, networkName,
            waterfallName, networkResponses, latencyMillis, creativeId, revenue);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, String error, String placement, long loadDuration) {
        InternalAdListener.super.onAdLoadFailed(adUnitId, error, placement, loadDuration);
    }

    @Override
    public void onAdDisplayed(String adUnitId, String placement, String size, String networkName,
        String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
        InternalAdListener.super.onAdDisplayed(adUnitId, placement, size, networkName,
            waterfallName, networkResponses, latencyMillis, creativeId, revenue);
    }

    @Override
    public void onAdClosed(String adUnitId, String placement, String size, String networkName,
        String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long showingDuration) {
        // Close is the only event that carries showingDuration, as its last argument.
        InternalAdListener.super.onAdClosed(adUnitId, placement, size, networkName,
            waterfallName, networkResponses, latencyMillis, creativeId, revenue, showingDuration);
    }

    @Override
    public void onAdClicked(String adUnitId, String placement, String size, String networkName,
        String waterfallName, int networkResponses, String creativeId, double revenue) {
        // Unlike the loaded, displayed and closed events, the click signature has no latency
        // argument, so none is forwarded.
        InternalAdListener.super.onAdClicked(adUnitId, placement, size, networkName,
            waterfallName, networkResponses, creativeId, revenue);
    }

    @Override
    public void onAdDisplayFailed(String adUnitId, String error, String placement, String size,
        String networkName, String waterfallName, int networkResponses, String creativeId, long failedDuration) {
        // Here error comes second, ahead of placement, in the same position as in onAdLoadFailed.
        InternalAdListener.super.onAdDisplayFailed(adUnitId, error, placement, size,
            networkName, waterfallName, networkResponses, creativeId, failedDuration);
    }

    @Override
    public void onAdOpened() {
        // The only event with no arguments.
        InternalAdListener.super.onAdOpened();
    }
}
