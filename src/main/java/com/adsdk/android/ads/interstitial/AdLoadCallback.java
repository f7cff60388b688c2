/*
 * Receives the outcome of one interstitial load and writes it straight into the helper's
 * package-private fields, which FullScreenCallback also uses. On success it stores the ad,
 * attaches the full-screen and paid-event callbacks, resets the retry counter and notifies the
 * internal listener. On failure it clears the ad and notifies the listener. If reloading is on, it
 * then schedules another load on the helper's main-thread handler with a doubling delay.
 */
package com.adsdk.android.ads.interstitial;

import com.adsdk.android.ads.analytics.AdEventLogger;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

class AdLoadCallback extends InterstitialAdLoadCallback {

  final GoogleInterstitialAdHelper adHelper;
  final String placement;

  AdLoadCallback(GoogleInterstitialAdHelper adHelper, String placement) {
    this.adHelper = adHelper;
    this.placement = placement;
  }

  @Override
  public void onAdLoaded(InterstitialAd ad) {
    super.onAdLoaded(ad);

    // Resetting here makes the next failure start the backoff again at 2 seconds.
    adHelper.retryCount = 0;

    adHelper.interstitialAd = ad;
    adHelper.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, ad));

    adHelper.interstitialAd.setOnPaidEventListener(adValue -> onPaidEvent(ad, adValue));

    if (adHelper.mInternalAdListener != null) {
      String networkName = ad.getResponseInfo().getMediationAdapterClassName();

      // Load duration is measured from mRequestTimestamp, which loadAdInternal set when this
      // request began.
      adHelper.mInternalAdListener.onAdLoaded(adHelper.mAdUnitId, placement, adHelper.getDuration(adHelper.mRequestTimestamp), null, networkName, null, 0, 0, null, 0);
    }
  }

  @Override
  public void onAdFailedToLoad(LoadAdError adError) {
    super.onAdFailedToLoad(adError);
    adHelper.interstitialAd = null;

    if (adHelper.mInternalAdListener != null) {
      adHelper.mInternalAdListener.onAdLoadFailed(adHelper.mAdUnitId, adError.getMessage(), placement, adHelper.getDuration(adHelper.mRequestTimestamp));
    }

    if (adHelper.mReload) {

      // Set only after the listener call above, so the first failure of a client request still
      // reaches the client; later retry failures are then hidden from it.
      adHelper.mIsReloadingInLoadFailed = true;

      adHelper.retryCount++;

      // Exponential backoff: 2, 4, ... 64 seconds, at most 6 attempts
      if (adHelper.retryCount <= 6) {
        // retryCount 1 gives 2^1 = 2 s, and 6 gives 64 s; a seventh failure makes it 7 and nothing
        // is posted, so loading stops until loadAd or a network return.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, adHelper.retryCount));

        adHelper.handler.postDelayed(() -> retryLoad(placement), delayMillis);
      }
    }
  }

  /**
   * @param ad the ad that paid, which the helper may already have released or replaced
   * @param adValue revenue
   */
  private void onPaidEvent(InterstitialAd ad, AdValue adValue) {

    // Revenue is tied to the ad that paid and to the helper's current mShowPlacement.
    String mediationName = ad.getResponseInfo().getMediationAdapterClassName();

    AdEventLogger.trackAdMobRevenue(adHelper.mAdUnitId, "interstitial", mediationName, adValue, adHelper.mShowPlacement);

  }

  private void retryLoad(String loadPlacement) {
    adHelper.loadAdInternal(loadPlacement);
  }
}
