package com.mopub.mobileads;

/**
 * Load, show and dismiss events of the app open ad that AppOpenManager reports.
 */
public interface OpenAdsListener {
    void onAdFailedToLoad(String error);

    void onAdLoaded();

    void onAdDismissedFullScreenContent();

    void onAdShowedFullScreenContent();
}
