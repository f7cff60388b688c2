package com.adsdk.android.ads.rewarded;

import com.adsdk.android.ads.base.AdListenerAdapter;

/**
 * All callbacks do nothing by default, so apps override only the ones they need.
 */
public abstract class RewardedAdListener extends AdListenerAdapter {
  /**
   * Called after the rewarded video starts playing.
   */
  public void onRewardedVideoStarted() {

  }

  /**
   * Called after the rewarded video is finished.
   */
  public void onRewardedVideoCompleted() {

  }

  /**
   * Called after the user is rewarded by this ad.
   */
  public void onUserRewarded(AdReward rewardItem) {
  }
}
