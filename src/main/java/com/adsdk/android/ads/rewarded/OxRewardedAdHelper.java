package com.adsdk.android.ads.rewarded;

import android.app.Activity;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.AdLog;
import com.adsdk.android.ads.base.BaseAd;

/**
 * Base for rewarded helpers. Subclasses feed SDK callbacks into mInternalAdListener, which updates
 * the status text, notifies the app listener and reports analytics events.
 */
public abstract class OxRewardedAdHelper extends BaseAd {
  private static final String TAG = "OxRewardedAd";
  private RewardedAdListener mAdListener;
  protected AbstractRewardListener mInternalAdListener;
  protected boolean mReload = true;
  /**
   * While a reload after failure is in progress, these flags hide the load and display failures
   * from the app. Analytics still report them. loadAd(String) clears both flags.
   */
  protected boolean mIsReloadingInLoadFailed = false;
  protected boolean mIsReloadingInDisplayFailed = false;

  protected OxRewardedAdHelper(Activity activity, String adId) {
    super(activity, adId);
    // The callback names do not match the events: reportErrorEvent handles a click,
    // reportRevenueEvent a close, and reportTimingEvent a display failure.
    mInternalAdListener = new AbstractRewardListener() {
      @Override
      public void reportLoadEvent(String adId, String error, String loadPlacement, long loadTime) {
        AdLog.logDebugTagged(TAG, "Ad failed to load for " + adId
          + ", error info: " + error);
        mAdStatus = "Ad load failed";
        if (null != mAdListener && !mIsReloadingInLoadFailed) {
          mAdListener.onAdLoadFailed(adId, error);
        }
        AdEventReporter.reportAdFailed("rewarded", mAdUnitId,
          loadPlacement, error, loadTime);
      }

      @Override
      public void reportFullEvent(String adId, String loadPlacement, long loadTime, String showPlacement,
        String networkName, String networkType, int zoneId, long sla, String creativeId, double revenue) {
        AdLog.logDebugTagged(TAG, "Ad loaded for " + adId);
        mNetworkName = networkName;
        mCreativeId = creativeId;
        mAdStatus = "Ad load success";
        if (null != mAdListener) {
          mAdListener.onAdLoaded();
        }
        AdEventReporter.reportAdLoaded("rewarded", adId, loadPlacement, loadTime, showPlacement,
          networkName, networkType, zoneId, sla, creativeId, revenue);
      }

      @Override
      public void reportDisplayEvent(String adId, String showPlacement, String error, String networkName,
        String networkType, int zoneId, long sla, String creativeId, double revenue) {
        AdLog.logDebugTagged(TAG, "Ad displayed for " + adId);
        mAdStatus = "Ad has already shown";
        // This marks when showing began, for measuring display time.
        mShowingTimestamp = System.currentTimeMillis();
        if (null != mAdListener) {
          mAdListener.onAdDisplayed();
        }
        AdEventReporter.reportAdImpression("rewarded", mAdUnitId, showPlacement,
          error, networkName, networkType, zoneId, sla, creativeId, revenue);
      }

      @Override
      public void reportTimingEvent(String adId, String error, String showPlacement, String networkName,
        String networkType, String creativeId, int zoneId, String subError, long duration) {
        AdLog.logDebugTagged(TAG, "Ad display failed for " + adId
          + ", error info: " + error);
        if (null != mAdListener && !mIsReloadingInDisplayFailed) {
          mAdListener.onAdDisplayFailed(adId, error);
        }
        AdEventReporter.reportAdShowFailed("rewarded", mAdUnitId, showPlacement, networkName, networkType,
          creativeId, zoneId, subError, error, duration);
      }

      @Override
      public void reportErrorEvent(String adId, String showPlacement, String error, String networkName,
        String networkType, int zoneId, String creativeId, double revenue) {
        AdLog.logDebugTagged(TAG, "Ad clicked for " + adId);
        if (null != mAdListener) {
          mAdListener.onAdClicked();
        }
        AdEventReporter.reportAdClick("rewarded", mAdUnitId, showPlacement, error,
          networkName, networkType, zoneId, creativeId, revenue);
      }

      @Override
      public void reportRevenueEvent(String adId, String showPlacement, String networkName, String networkType,
        String channel, int zoneId, long adShowingDuration, String creativeId, double revenue, long rewardCount) {
        AdLog.logDebugTagged(TAG, "Ad closed for " + adId);
        if (null != mAdListener) {
          mAdListener.onAdClosed();
        }
        AdEventReporter.reportAdClose("rewarded", mAdUnitId, showPlacement, networkName,
          networkType, channel, zoneId, adShowingDuration, creativeId, revenue, rewardCount);
      }

      @Override
      public void onReward(AdReward adReward, String adId, String rewardType, String showPlacement,
        String networkType, int zoneId, String creativeId, double sla) {
        AdLog.logDebugTagged(TAG, "onUserRewarded: " + adId);
        if (null != mAdListener) {
          mAdListener.onUserRewarded(adReward);
        }
        AdEventReporter.reportAdGottenCredit("rewarded", adId, rewardType, null,
          showPlacement, networkType, zoneId, creativeId, sla);
      }

      @Override
      public void onVideoStarted() {
        super.onVideoStarted();
        // Here adId is the constructor parameter captured by this anonymous class, not a callback
        // argument.
        AdLog.logDebugTagged(TAG, "onRewardedVideoStarted: " + adId);
        if (null != mAdListener) {
          mAdListener.onRewardedVideoStarted();
        }
      }

      @Override
      public void onVideoCompleted() {
        super.onVideoCompleted();
        AdLog.logDebugTagged(TAG, "onRewardedVideoCompleted: " + adId);
        if (null != mAdListener) {
          mAdListener.onRewardedVideoCompleted();
        }
      }
    };
  }

  public static OxRewardedAdHelper createAd(Activity activity, String adId) {
    // Platform 0 selects the MAX helper; any other value selects AdMob.
    int pad = OxAdSdkManager.getInstance().getMediationPlatform(activity);
    if (pad == 0) {
      return new MaxRewardedHelper(activity, adId);
    }
    return new AdMobRewardedHelper(activity, adId);
  }

  @Override
  protected void clientInvokingShowAd(String showPlacement, String error) {
    // The limitation text is appended only to the "Ad Not Ready" error.
    if ("Ad Not Ready".equals(error)) {
      error = appendLimitation(error);
    }
    AdEventReporter.reportAdShow("rewarded", mAdUnitId, showPlacement, error);
    super.clientInvokingShowAd(showPlacement, error);
  }

  @Override
  public void destroyAd() {
    AdLog.logDebugTagged(TAG, "destroy ad for " + mAdUnitId);
    mAdListener = null;
    mAdStatus = "Ad is idle";
  }

  @Override
  public void loadAd() {
    loadAd(null);
  }

  @Override
  protected void loadAdInternal(String loadPlacement) {
    AdLog.logDebugTagged(TAG, "Loading ad for " + mAdUnitId);
    mLoadPlacement = loadPlacement;
    mAdStatus = "Ad is loading";
    mRequestTimestamp = System.currentTimeMillis();
    AdEventReporter.reportAdRequest("rewarded", mAdUnitId, loadPlacement);
  }

  @Override
  public void onClientShowingLimitation(String showPlacement) {
    onClientShowingLimitation(null, showPlacement);
  }

  public void setAdListener(RewardedAdListener adListener) {
    mAdListener = adListener;
  }

  public void setReloadAfterFailed(boolean isReload) {
    mReload = isReload;
  }

  public abstract void showAd();

  /**
   * This records the show placement for later callbacks and reports the attempt with the network
   * and creative from the last successful load.
   */
  public void showAd(String showPlacement) {
    AdLog.logDebugTagged(TAG, "show ad for " + mAdUnitId);
    mShowPlacement = showPlacement;
    AdEventReporter.reportAdShowing("rewarded", mAdUnitId, showPlacement, mNetworkName, mCreativeId);
  }

  @Override
  public void loadAd(String loadPlacement) {
    // A caller-initiated load clears both reload flags, so failures reach the app listener again.
    mIsReloadingInLoadFailed = false;
    mIsReloadingInDisplayFailed = false;
    super.loadAd(loadPlacement);
  }

  @Override
  public void onClientShowingLimitation(String showPlacement, String error) {
    // The limitation text is appended only when no ad is ready.
    if (!isReady()) {
      error = appendLimitation(error);
    }
    AdEventReporter.reportAdShow("rewarded", mAdUnitId, showPlacement, error);
  }
}
