/** Stand-in for the mediation SDK's rewarded ad: one per unit id, serves a house ad with a reward. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenHouseAd<MaxRewardedAdListener> {
    /** The reward every completed house ad grants. */
    private static final String REWARD_LABEL = "reward";
    private static final int REWARD_AMOUNT = 1;
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    /** The same object for the same unit id until it is destroyed. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
        }
    }

    /** Between the paid revenue and onAdHidden: video started and completed, user rewarded. */
    @Override
    void onShowing(MaxRewardedAdListener listener, MaxAd ad) {
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward(REWARD_LABEL, REWARD_AMOUNT));
    }

    /** As for any house ad, and the next getInstance gives a new object. */
    @Override
    public void destroy() {
        super.destroy();
        synchronized (INSTANCES) {
            INSTANCES.remove(adUnitId, this);
        }
    }
}
