/*
 * Empty callbacks for ad load, open, close, click and display events, so a subclass overrides only
 * the ones it needs.
 */
package com.adsdk.android.ads.base;

public abstract class AdListenerAdapter {

    public void onAdLoaded() {

    }

    public void onAdLoadFailed(String adUnitId, String errorMessage) {

    }

    public void onAdOpened() {

    }

    public void onAdClosed() {

    }

    public void onAdClicked() {

    }

    public void onAdDisplayed() {

    }

    public void onAdDisplayFailed(String adUnitId, String errorMessage) {

    }
}
