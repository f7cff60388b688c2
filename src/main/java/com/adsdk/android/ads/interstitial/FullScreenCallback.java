/*
 * Relays the full-screen events of one loaded interstitial to the helper's internal listener. It
 * reaches the helper through the load callback and reads the network name from the ad it was built
 * with. Dismissal clears the helper's ad, so isReady turns false. A show failure reloads at once
 * with the load placement when reloading is on, bypassing the backoff.
 */
package com.adsdk.android.ads.interstitial;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

class FullScreenCallback extends FullScreenContentCallback {

  final AdLoadCallback loadCallback;
  final InterstitialAd ad;

  FullScreenCallback(AdLoadCallback loadCallback, InterstitialAd ad) {
    this.loadCallback = loadCallback;
    this.ad = ad;
  }

  @Override
  public void onAdClicked() {
    super.onAdClicked();

    if (loadCallback.adHelper.mInternalAdListener != null) {
      // Like the other callbacks, uses the ad held here, not the helper's current one.
      ResponseInfo responseInfo = ad.getResponseInfo();

      // A missing response info gives a null network name.
      String networkName = responseInfo == null ? null : responseInfo.getMediationAdapterClassName();

      loadCallback.adHelper.mInternalAdListener.onAdClicked(loadCallback.adHelper.mAdUnitId, loadCallback.placement, null, networkName, null, 0, null, 0);
    }
  }

  @Override
  public void onAdDismissedFullScreenContent() {
    super.onAdDismissedFullScreenContent();

    //Release
    loadCallback.adHelper.interstitialAd = null;

    // By this point the helper's ad is already null, so the name comes from this callback's own
    // ad.
    if (loadCallback.adHelper.mInternalAdListener != null) {
      String networkName = ad.getResponseInfo().getMediationAdapterClassName();

      // Showing duration counts from mShowingTimestamp, which the base listener records in
      // onAdDisplayed.
      loadCallback.adHelper.mInternalAdListener.onAdClosed(loadCallback.adHelper.mAdUnitId, loadCallback.adHelper.mShowPlacement, null, networkName, null, 0, 0, null, 0, loadCallback.adHelper.getDuration(loadCallback.adHelper.mShowingTimestamp));
    }
  }

  @Override
  public void onAdFailedToShowFullScreenContent(AdError adError) {
    if (loadCallback.adHelper.mInternalAdListener != null) {
      String networkName = ad.getResponseInfo().getMediationAdapterClassName();

      loadCallback.adHelper.mInternalAdListener.onAdDisplayFailed(loadCallback.adHelper.mAdUnitId, adError.getMessage(), loadCallback.adHelper.mShowPlacement, null, networkName, null, 0, null, loadCallback.adHelper.getDuration(loadCallback.adHelper.mRequestTimestamp));
    }

    if (loadCallback.adHelper.mReload) {

      // Set after the listener call, so this failure still reaches the client while failures of
      // the reload are hidden from it.
      loadCallback.adHelper.mIsReloadingInDisplayFailed = true;

      // No delay and no change to retryCount; loadAdInternal queues the load on the UI thread.
      loadCallback.adHelper.loadAdInternal(loadCallback.placement);
    }
  }

  @Override
  public void onAdShowedFullScreenContent() {
    if (loadCallback.adHelper.mInternalAdListener != null) {
      String networkName = ad.getResponseInfo().getMediationAdapterClassName();

      // The base listener's onAdDisplayed records the show time that the close duration later
      // uses.
      loadCallback.adHelper.mInternalAdListener.onAdDisplayed(loadCallback.adHelper.mAdUnitId, loadCallback.adHelper.mShowPlacement, null, networkName, null, 0, 0, null, 0);
    }
  }
}
