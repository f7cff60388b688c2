/*
 * Declares the reward callback that rewarded-ad helpers deliver, with ad unit, placement, network,
 * waterfall, creative and revenue details; the video start and completion hooks do nothing unless
 * overridden.
 */
package com.adsdk.android.ads.rewarded;

import com.adsdk.android.ads.base.InternalAdListener;

public abstract class AbstractRewardListener implements InternalAdListener {

    public abstract void onReward(AdReward adReward, String adUnitId,
                                  String placement, String networkName,
                                  String waterfallName, int networkResponses,
                                  String creativeId, double revenue);

    public void onVideoCompleted() {
    }

    public void onVideoStarted() {
    }

}
