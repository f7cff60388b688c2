/**
 * Stand-in for the Google Mobile Ads rewarded ad: serves a house ad, see {@link HouseFullScreenAd};
 * a show grants the reward (1 "reward") after the paid event.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.HouseFullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends HouseFullScreenAd.Paid {

    /** The reward a house ad grants. */
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_TYPE = "reward";

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        loadHouseAd(adUnitId, () -> loadCallback.onAdLoaded(new RewardedAd()),
                error -> loadCallback.onAdFailedToLoad(error));
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showHouseAd(activity, () -> {
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT, REWARD_TYPE));
            }
        });
    }
}
