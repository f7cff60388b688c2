/*
 * Relays full-screen display events for one loaded rewarded ad to the helper's internal listener,
 * taking the network name from that ad's mediation adapter class. It reaches the helper through
 * the LoadCallback that created it, and reuses that callback's load placement when a failed
 * display triggers a reload.
 */
package com.adsdk.android.ads.rewarded;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

class FullScreenCallback extends FullScreenContentCallback {
    final RewardedAd rewardedAd;
    final LoadCallback loadCallback;

    FullScreenCallback(LoadCallback loadCallback, RewardedAd rewardedAd) {
        this.loadCallback = loadCallback;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clearing the stored ad makes isReady false, so a dismissed ad cannot be shown a second
        // time.
        loadCallback.helper.rewardedAd = null;
        if (loadCallback.helper.mInternalAdListener != null) {
            String adNetworkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            // Closed duration is measured from the show timestamp, whereas display failure below
            // measures from the request timestamp.
            loadCallback.helper.mInternalAdListener.onAdClosed(loadCallback.helper.mAdUnitId, loadCallback.helper.mShowPlacement, null,
                    adNetworkName, null, 0, 0, null, 0, loadCallback.helper.getDuration(loadCallback.helper.mShowingTimestamp));
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (loadCallback.helper.mInternalAdListener != null) {
            String adNetworkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            loadCallback.helper.mInternalAdListener.onAdDisplayFailed(loadCallback.helper.mAdUnitId, adError.getMessage(),
                    loadCallback.helper.mShowPlacement, null, adNetworkName, null, 0, null,
                    loadCallback.helper.getDuration(loadCallback.helper.mRequestTimestamp));
        }
        // Reloads with the placement of the original load request rather than the show placement,
        // and marks the reload as caused by a display failure.
        if (loadCallback.helper.mReload) {
            loadCallback.helper.mIsReloadingInDisplayFailed = true;
            loadCallback.helper.loadAdInternal(loadCallback.placement);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (loadCallback.helper.mInternalAdListener != null) {
            String adNetworkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            loadCallback.helper.mInternalAdListener.onAdDisplayed(loadCallback.helper.mAdUnitId, loadCallback.helper.mShowPlacement,
                    null, adNetworkName, null, 0, 0, null, 0);
        }
    }

    @Override
    public void onAdClicked() {
        // This is the only override here that also runs the parent implementation.
        super.onAdClicked();
        if (loadCallback.helper.mInternalAdListener != null) {
            String adNetworkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            loadCallback.helper.mInternalAdListener.onAdClicked(loadCallback.helper.mAdUnitId, loadCallback.helper.mShowPlacement,
                    null, adNetworkName, null, 0, null, 0);
        }
    }
}
