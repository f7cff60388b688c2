/*
 * Receives the outcome of one rewarded load for an AdMob helper and placement. On success it
 * stores the ad on the helper, resets the retry count and attaches the display and paid-event
 * callbacks. On failure it clears the ad and, with auto-reload on, schedules a retry with
 * exponential backoff on the helper's main handler.
 */
package com.adsdk.android.ads.rewarded;

import com.adsdk.android.ads.analytics.AdEventLogger;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

class LoadCallback extends RewardedAdLoadCallback {

    final String placement;

    final AdMobRewardedHelper helper;

    LoadCallback(AdMobRewardedHelper helper, String placement) {
        this.helper = helper;
        this.placement = placement;
    }

    private void retryLoad(String placement) {
        helper.loadAdInternal(placement);
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        helper.rewardedAd = ad;
        helper.retryCount = 0;
        helper.rewardedAd.setFullScreenContentCallback(new FullScreenCallback(this, ad));
        helper.rewardedAd.setOnPaidEventListener(value -> onPaidEvent(ad, value));

        if (helper.mInternalAdListener != null) {
            String adNetworkName = ad.getResponseInfo().getMediationAdapterClassName();
            helper.mInternalAdListener.onAdLoaded(helper.mAdUnitId, placement,
                    helper.getDuration(helper.mRequestTimestamp),
                    null, adNetworkName, null, 0, 0, null, 0);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Clearing the ad keeps isReady false while retries are pending.
        helper.rewardedAd = null;
        if (helper.mInternalAdListener != null) {
            helper.mInternalAdListener.onAdLoadFailed(helper.mAdUnitId,
                    adError.getMessage(), placement, helper.getDuration(helper.mRequestTimestamp));
        }

        if (helper.mReload) {
            helper.mIsReloadingInLoadFailed = true;
            helper.retryCount++;
            // At most six retries per failure streak, after 2, 4, 8, 16, 32 and 64 seconds; the
            // seventh consecutive failure schedules nothing, so only a regained connection or a
            // new load request restarts loading.
            if (helper.retryCount <= 6) {
                long retryDelayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, helper.retryCount));
                helper.mainHandler.postDelayed(() -> retryLoad(placement), retryDelayMillis);
            }
        }
    }

    private void onPaidEvent(RewardedAd ad, AdValue value) {
        // The network comes from the ad that paid, even after the helper cleared or replaced it.
        String networkName = ad.getResponseInfo().getMediationAdapterClassName();
        AdEventLogger.trackAdMobRevenue(helper.mAdUnitId, "rewarded", networkName, value, helper.mShowPlacement);
    }

}
