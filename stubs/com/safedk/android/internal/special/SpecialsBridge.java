/** Stand-in for the SafeDK bridge that wraps full-screen ad shows: hands each on to the ad's own show. */
package com.safedk.android.internal.special;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class SpecialsBridge {

    private SpecialsBridge() {
    }

    public static void interstitialAdShow(InterstitialAd interstitialAd, Activity activity) {
        interstitialAd.show(activity);
    }

    public static void rewardedAdShow(RewardedAd rewardedAd, Activity activity,
                                      OnUserEarnedRewardListener rewardListener) {
        rewardedAd.show(activity, rewardListener);
    }
}
