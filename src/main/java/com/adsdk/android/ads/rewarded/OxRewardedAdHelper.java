/*
 * Shared base for rewarded ads: subclasses do the network work and report through
 * mInternalAdListener, which turns each event into a status update, a debug log, an optional call
 * to the client's RewardedAdListener and a "rewarded" report to AdEventReporter. createAd picks
 * the MAX or AdMob subclass from the configured mediation platform. loadAd clears the reload flags
 * before loading. loadAdInternal and showAd(String) record the timestamp and placements that later
 * reports read.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.AdLog;
import com.adsdk.android.ads.base.BaseAd;

public abstract class OxRewardedAdHelper extends BaseAd {
  private static final String TAG = "OxRewardedAd";
  /**
   * The client listener may be null, so every forward checks it first; destroyAd clears it.
   */
  private RewardedAdListener mAdListener;
  protected AbstractRewardListener mInternalAdListener;
  /**
   * Defaults to true and is changed through setReloadAfterFailed.
   */
  protected boolean mReload = true;
  /**
   * While either flag is set, the matching failure is still logged and reported but not passed to
   * the client listener; loadAd resets both flags to false.
   */
  protected boolean mIsReloadingInLoadFailed = false;
  protected boolean mIsReloadingInDisplayFailed = false;

  protected OxRewardedAdHelper(Activity activity, String adUnitId) {
    super(activity, adUnitId);
    mInternalAdListener = new AbstractRewardListener() {
      @Override
      public void onAdLoadFailed(String adUnitId, String error, String placement, long loadDuration) {
        AdLog.logDebugTagged(TAG, "Ad failed to load for " + adUnitId
          + ", error info: " + error);
        mAdStatus = "Ad load failed";
        if (null != mAdListener && !mIsReloadingInLoadFailed) {
          mAdListener.onAdLoadFailed(adUnitId, error);
        }
        // The report uses mAdUnitId, while onAdLoaded reports the callback's adUnitId.
        AdEventReporter.reportAdFailed("rewarded", mAdUnitId,
          placement, error, loadDuration);
      }

      @Override
      public void onAdLoaded(String adUnitId, String placement, long loadDuration, String size,
        String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
        AdLog.logDebugTagged(TAG, "Ad loaded for " + adUnitId);
        // Kept so that showAd(String) can report which network and creative are about to be shown.
        mNetworkName = networkName;
        mCreativeId = creativeId;
        mAdStatus = "Ad load success";
        if (null != mAdListener) {
          mAdListener.onAdLoaded();
        }
        AdEventReporter.reportAdLoaded("rewarded", adUnitId, placement, loadDuration, size,
          networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
      }

      @Override
      public void onAdDisplayed(String adUnitId, String placement, String size, String networkName,
        String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
        AdLog.logDebugTagged(TAG, "Ad displayed for " + adUnitId);
        mAdStatus = "Ad has already shown";
        // Marks the start of showing; the close callback receives showingDuration as an argument
        // instead of computing it from this value.
        mShowingTimestamp = System.currentTimeMillis();
        if (null != mAdListener) {
          mAdListener.onAdDisplayed();
        }
        AdEventReporter.reportAdImpression("rewarded", mAdUnitId, placement,
          size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
      }

      @Override
      public void onAdDisplayFailed(String adUnitId, String error, String placement, String size,
        String networkName, String waterfallName, int networkResponses, String creativeId, long failedDuration) {
        AdLog.logDebugTagged(TAG, "Ad display failed for " + adUnitId
          + ", error info: " + error);
        if (null != mAdListener && !mIsReloadingInDisplayFailed) {
          mAdListener.onAdDisplayFailed(adUnitId, error);
        }
        AdEventReporter.reportAdShowFailed("rewarded", mAdUnitId, placement, size, networkName,
          waterfallName, networkResponses, creativeId, error, failedDuration);
      }

      @Override
      public void onAdClicked(String adUnitId, String placement, String size, String networkName,
        String waterfallName, int networkResponses, String creativeId, double revenue) {
        AdLog.logDebugTagged(TAG, "Ad clicked for " + adUnitId);
        if (null != mAdListener) {
          mAdListener.onAdClicked();
        }
        AdEventReporter.reportAdClick("rewarded", mAdUnitId, placement, size,
          networkName, waterfallName, networkResponses, creativeId, revenue);
      }

      @Override
      public void onAdClosed(String adUnitId, String placement, String size, String networkName,
        String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long showingDuration) {
        AdLog.logDebugTagged(TAG, "Ad closed for " + adUnitId);
        if (null != mAdListener) {
          mAdListener.onAdClosed();
        }
        AdEventReporter.reportAdClose("rewarded", mAdUnitId, placement, size,
          networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, showingDuration);
      }

      @Override
      public void onReward(AdReward adReward, String adUnitId, String placement, String networkName,
        String waterfallName, int networkResponses, String creativeId, double revenue) {
        AdLog.logDebugTagged(TAG, "onUserRewarded: " + adUnitId);
        if (null != mAdListener) {
          mAdListener.onUserRewarded(adReward);
        }
        // The credit report passes null for size.
        AdEventReporter.reportAdGottenCredit("rewarded", adUnitId, placement, null,
          networkName, waterfallName, networkResponses, creativeId, revenue);
      }

      @Override
      public void onVideoStarted() {
        super.onVideoStarted();
        // Here adUnitId is the constructor parameter captured by this anonymous class, not a
        // callback argument.
        AdLog.logDebugTagged(TAG, "onRewardedVideoStarted: " + adUnitId);
        if (null != mAdListener) {
          mAdListener.onRewardedVideoStarted();
        }
      }

      @Override
      public void onVideoCompleted() {
        super.onVideoCompleted();
        AdLog.logDebugTagged(TAG, "onRewardedVideoCompleted: " + adUnitId);
        if (null != mAdListener) {
          mAdListener.onRewardedVideoCompleted();
        }
      }
    };
  }

  public static OxRewardedAdHelper createAd(Activity activity, String adUnitId) {
    // Platform 0 selects MAX; every other value selects AdMob.
    int mediationPlatform = OxAdSdkManager.getInstance().getMediationPlatform(activity);
    if (mediationPlatform == 0) {
      return new MaxRewardedHelper(activity, adUnitId);
    }
    return new AdMobRewardedHelper(activity, adUnitId);
  }

  @Override
  protected void clientInvokingShowAd(String showPlacement, String error) {
    // Only the exact "Ad Not Ready" error goes through appendLimitation. Other errors and a null
    // error are reported unchanged before the base class handles the call.
    if ("Ad Not Ready".equals(error)) {
      error = appendLimitation(error);
    }
    AdEventReporter.reportAdShow("rewarded", mAdUnitId, showPlacement, error);
    super.clientInvokingShowAd(showPlacement, error);
  }

  @Override
  public void destroyAd() {
    AdLog.logDebugTagged(TAG, "destroy ad for " + mAdUnitId);
    // Later callbacks from a running ad then reach no client, because mInternalAdListener is left
    // in place but mAdListener is null.
    mAdListener = null;
    mAdStatus = "Ad is idle";
  }

  @Override
  public void loadAd() {
    // Same as loading with a null placement.
    loadAd(null);
  }

  @Override
  protected void loadAdInternal(String loadPlacement) {
    AdLog.logDebugTagged(TAG, "Loading ad for " + mAdUnitId);
    // The placement is stored before the request is reported, and mRequestTimestamp is the start
    // point for the load durations reported later.
    mLoadPlacement = loadPlacement;
    mAdStatus = "Ad is loading";
    mRequestTimestamp = System.currentTimeMillis();
    AdEventReporter.reportAdRequest("rewarded", mAdUnitId, loadPlacement);
  }

  @Override
  public void onClientShowingLimitation(String limitation) {
    // Delegates with a null show placement.
    onClientShowingLimitation(null, limitation);
  }

  public void setAdListener(RewardedAdListener adListener) {
    mAdListener = adListener;
  }

  public void setReloadAfterFailed(boolean isReload) {
    mReload = isReload;
  }

  public abstract void showAd();

  /**
   * This only records the placement and reports the showing event; it does not present the ad.
   */
  public void showAd(String showPlacement) {
    AdLog.logDebugTagged(TAG, "show ad for " + mAdUnitId);
    mShowPlacement = showPlacement;
    AdEventReporter.reportAdShowing("rewarded", mAdUnitId, showPlacement, mNetworkName, mCreativeId);
  }

  @Override
  public void loadAd(String loadPlacement) {
    // Both flags are cleared on every load through this path, so failures of the new load reach
    // the client again.
    mIsReloadingInLoadFailed = false;
    mIsReloadingInDisplayFailed = false;
    super.loadAd(loadPlacement);
  }

  @Override
  public void onClientShowingLimitation(String showPlacement, String error) {
    // appendLimitation is applied only when no ad is ready. Unlike clientInvokingShowAd, this path
    // reports but does not call the base class.
    if (!isReady()) {
      error = appendLimitation(error);
    }
    AdEventReporter.reportAdShow("rewarded", mAdUnitId, showPlacement, error);
  }
}
