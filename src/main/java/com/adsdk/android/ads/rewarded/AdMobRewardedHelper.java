/*
 * Loads and shows Google Mobile Ads rewarded ads for one ad unit on top of the shared rewarded
 * helper base. Loads and shows are moved onto the activity's UI thread. LoadCallback stores the
 * loaded ad in rewardedAd and schedules backoff retries on mainHandler, and FullScreenCallback
 * clears the ad when it is dismissed. A connectivity monitor cancels pending retries when the
 * network drops and reloads at once when it returns after failures.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adsdk.android.ads.analytics.ConnectivityMonitor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.safedk.android.internal.special.SpecialsBridge;

public class AdMobRewardedHelper extends OxRewardedAdHelper {
    RewardedAd rewardedAd;
    /**
     * Consecutive load failures since the last successful load; a non-zero value is what lets a
     * regained connection trigger a reload.
     */
    int retryCount;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ConnectivityMonitor connectivityMonitor;


    public AdMobRewardedHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        connectivityMonitor = new ConnectivityMonitor(activity);
        connectivityMonitor.startListening(this::handleConnectivity);
    }

    @Override
    protected void loadAdInternal(final String placement) {
        if (mActivity == null) return;
        // LoadCallback's delayed retries and connectivity reloads also come through this override,
        // so every load request is issued on the UI thread.
        mActivity.runOnUiThread(() -> loadRewardedAd(placement));
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        if (mActivity == null) return;
        mActivity.runOnUiThread(() -> doShowAd(placement));
    }

    private void doShowAd(String placement) {
        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }

        clientInvokingShowAd(placement, null);
        SpecialsBridge.rewardedAdShow(rewardedAd, mActivity, this::onUserEarnedReward);
        super.showAd(placement);
    }

    @Override
    public boolean isReady() {
        return null != rewardedAd;
    }

    @Override
    public void destroyAd() {
        rewardedAd = null;
        mainHandler.removeCallbacksAndMessages(null);
        connectivityMonitor.stopListening();
        super.destroyAd();
    }

    /**
     * On loss, pending retries are dropped; on regain after at least one failure, the backoff wait
     * is skipped and a fresh load starts with the count reset, but only when auto-reload is on.
     */
    private void handleConnectivity(boolean available) {
        if (!available) {
            mainHandler.removeCallbacksAndMessages(null);
        } else if (retryCount != 0) {
            mainHandler.removeCallbacksAndMessages(null);
            if (mReload) {
                retryCount = 0;
                loadAdInternal(mLoadPlacement);
            }
        }
    }

    private void loadRewardedAd(final String placement) {
        super.loadAdInternal(placement);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(mActivity, mAdUnitId, adRequest, new LoadCallback(this, placement));
    }

    private void onUserEarnedReward(RewardItem rewardItem) {
        if (mInternalAdListener != null) {
            AdReward adReward = new AdReward();
            adReward.setAmount(rewardItem.getAmount());
            adReward.setLabel(rewardItem.getType());
            // The dismissal callback may already have cleared rewardedAd, in which case the
            // network name is null; waterfall, creative and revenue are passed as null or zero.
            ResponseInfo responseInfo = rewardedAd != null
                    ? rewardedAd.getResponseInfo() : null;
            String responseInfoAdapterClassName = (responseInfo != null)
                    ? responseInfo.getMediationAdapterClassName() : null;
            mInternalAdListener.onReward(adReward, mAdUnitId, mShowPlacement, responseInfoAdapterClassName, null, 0, null, 0);
        }
    }

}
