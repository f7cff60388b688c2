package com.adsdk.android.ads.interstitial;

import com.adsdk.android.ads.base.AdListenerAdapter;

/**
 * Callbacks invoked on interstitial ad events. This extends {@link com.adsdk.android.ads.base.AdListenerAdapter} to cover the basic ad events.
 */
public abstract class InterstitialAdListener extends AdListenerAdapter {

}
