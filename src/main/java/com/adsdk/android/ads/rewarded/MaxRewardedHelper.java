/*
 * Loads and shows AppLovin MAX rewarded ads for one ad unit, optionally waiting for an Amazon bid
 * first, and reports lifecycle events to the internal reward listener. The first load creates the
 * MAX ad, applies stored extra parameters and installs a RewardedListener and a revenue listener;
 * later loads only call loadAd on that instance. With auto-reload on, load failures schedule
 * capped backoff reloads on mainHandler and display failures reload at once. An ad hidden without
 * a reward callback still grants a reward for non-Google networks, and for Google networks only
 * after 15 seconds of video.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.AdEventLogger;
import com.adsdk.android.ads.analytics.ApsAdManager;
import com.adsdk.android.ads.analytics.ApsAdManager.ApsAdListener;
import com.adsdk.android.ads.analytics.MaxAdConfigurator;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxRewardedHelper extends OxRewardedAdHelper {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxRewardedAd maxRewardedAd;
    private int retryCount;
    /**
     * Only the first loadAdInternal sets up the instance and listeners; after destroyAd clears
     * maxRewardedAd, later loads do nothing.
     */
    private boolean firstLoad = true;
    /**
     * Cleared before each show and set by onUserRewarded; onAdHidden reads it to decide on a
     * fallback reward. Volatile, so a write on one thread is seen by reads on another.
     */
    private volatile boolean userRewarded = false;
    /**
     * Uptime clock value, so wall-clock changes do not affect the 15-second check in onAdHidden.
     */
    private long videoStartMillis = 0L;

    public MaxRewardedHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected void loadAdInternal(final String placement) {
        super.loadAdInternal(placement);
        if (firstLoad) {
            firstLoad = false;
            if (null == maxRewardedAd) {
                maxRewardedAd = MaxRewardedAd.getInstance(mAdUnitId, mActivity);
                applyExtraParameters(maxRewardedAd);
            }

            // The listener is bound to this first load's placement, so every later load and reload
            // reports that same placement in its load events.
            maxRewardedAd.setListener(new RewardedListener(placement));

            maxRewardedAd.setRevenueListener(this::onRevenuePaid);

            MaxAdConfigurator.setRewardedTestMode(maxRewardedAd,
                    OxAdSdkManager.getInstance().isDebugEnabled());

            // When this returns true, the MAX load waits for the Amazon request and receives its
            // result as a local extra parameter.
            if (ApsAdManager.readRewardedSlotId(mActivity)) {
                loadRewardedWithAPS();
            } else {
                maxRewardedAd.loadAd();
            }
        } else {
            if (null != maxRewardedAd) {
                maxRewardedAd.loadAd();
            }
        }
    }

    /**
     * Both outcomes hand the Amazon result to MAX under different keys and then load, so a failed
     * bid still leads to a MAX load; nothing loads if the ad was destroyed in the meantime.
     */
    private void loadRewardedWithAPS() {
        ApsAdManager.loadRewarded(OxAdSdkManager.getInstance().getContext(), new ApsAdListener() {
            @Override
            public void onFailure(com.amazon.device.ads.AdError error) {
                if (null != maxRewardedAd) {
                    maxRewardedAd.setLocalExtraParameter("amazon_ad_error", error);
                    maxRewardedAd.loadAd();
                }
            }

            @Override
            public void onSuccess(DTBAdResponse response) {
                if (null != maxRewardedAd) {
                    maxRewardedAd.setLocalExtraParameter("amazon_ad_response", response);
                    maxRewardedAd.loadAd();
                }
            }
        });
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        if (null != maxRewardedAd) {
            maxRewardedAd.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }

        // Reset before showing so a reward from an earlier show cannot suppress this show's
        // fallback reward.
        userRewarded = false;

        clientInvokingShowAd(placement, null);
        maxRewardedAd.showAd(placement);
        super.showAd(placement);
    }

    @Override
    public boolean isReady() {
        // Requires both an instance and MAX's own readiness, so destroyed or still-loading ads
        // report not ready.
        return null != maxRewardedAd && maxRewardedAd.isReady();
    }

    @Override
    public void destroyAd() {
        if (null != maxRewardedAd) {
            maxRewardedAd.destroy();
        }
        maxRewardedAd = null;
        // Drops pending backoff reloads scheduled by the listener.
        mainHandler.removeCallbacksAndMessages(null);
        super.destroyAd();
    }

    /**
     * Does nothing once the ad is destroyed; the MAX load is issued before the base bookkeeping,
     * the reverse of loadAdInternal.
     */
    private void reloadAd(String placement) {
        if (null != maxRewardedAd) {
            maxRewardedAd.loadAd();
            super.loadAdInternal(placement);
        }
    }

    private void onRevenuePaid(MaxAd ad) {
        AdEventLogger.trackMaxRevenue(ad, mShowPlacement);
    }

    /**
     * Case-insensitive substring match: "Google AdMob" and "ADMOB" both match, while null or empty
     * never does.
     */
    private boolean isGoogleNetwork(String networkName) {
        if (TextUtils.isEmpty(networkName)) {
            return false;
        }

        return networkName.toLowerCase().contains("google")
                || networkName.toLowerCase().contains("admob");
    }

    /**
     * Copies every stored key and value onto the given ad; an empty map changes nothing.
     */
    protected void applyExtraParameters(MaxRewardedAd maxAd) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            maxAd.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Inner class that reads and writes the helper's fields directly; an instance is created only
     * on the first load.
     */
    private class RewardedListener implements MaxRewardedAdListener {

        // Placement of the load request that created this listener.
        private final String placement;

        RewardedListener(String placement) {
            this.placement = placement;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            // Restarts the backoff, so the next failure waits 2 seconds again.
            retryCount = 0;
            if (mInternalAdListener != null) {
                com.applovin.mediation.MaxAdWaterfallInfo maxWaterfall = ad.getWaterfall();
                String waterfallName = (null != maxWaterfall) ? maxWaterfall.getName() : null;
                // -1 stands for a missing waterfall in count and latency, unlike a real zero.
                int networkResponses = (null != maxWaterfall) ? maxWaterfall.getNetworkResponses().size() : -1;
                long waterfallLatencyMillis = (null != maxWaterfall) ? maxWaterfall.getLatencyMillis() : -1;
                mInternalAdListener.onAdLoaded(mAdUnitId, placement,
                        getDuration(mRequestTimestamp), null,
                        ad.getNetworkName(), waterfallName, networkResponses,
                        waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, com.applovin.mediation.MaxError error) {
            if (mInternalAdListener != null) {
                mInternalAdListener.onAdLoadFailed(adUnitId, error.getMessage(), placement,
                        getDuration(mRequestTimestamp));
            }

            if (mReload) {
                mIsReloadingInLoadFailed = true;
                retryCount++;
                int maxBackoffExponent = 6;
                // The exponent is capped at 6, so delays run 2, 4, 8, 16, 32, 64 seconds and then
                // 64 seconds for every further failure; retries do not stop while reload is on.
                long retryDelayMs = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(maxBackoffExponent, retryCount)));
                mainHandler.postDelayed(() -> reloadAfterFailure(placement), retryDelayMs);
            }
        }

        /**
         * The instance is checked again when the delay fires, since the ad may have been destroyed
         * during the wait.
         */
        private void reloadAfterFailure(String placement) {
            if (null != maxRewardedAd) {
                reloadAd(placement);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, com.applovin.mediation.MaxError error) {
            if (mInternalAdListener != null) {
                com.applovin.mediation.MaxAdWaterfallInfo maxWaterfall = ad.getWaterfall();
                String waterfallName = (null != maxWaterfall) ? maxWaterfall.getName() : null;
                int networkResponses = (null != maxWaterfall) ? maxWaterfall.getNetworkResponses().size() : -1;
                mInternalAdListener.onAdDisplayFailed(ad.getAdUnitId(),
                        error.getMessage(), mShowPlacement, null,
                        ad.getNetworkName(), waterfallName, networkResponses,
                        ad.getCreativeId(), getDuration(mRequestTimestamp));
            }
            // Reloads at once with the listener's load placement, while the report above uses the
            // show placement.
            if (mReload) {
                mIsReloadingInDisplayFailed = true;
                reloadAd(placement);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (mInternalAdListener != null) {
                com.applovin.mediation.MaxAdWaterfallInfo maxWaterfall = ad.getWaterfall();
                String waterfallName = (null != maxWaterfall) ? maxWaterfall.getName() : null;
                int networkResponses = (null != maxWaterfall) ? maxWaterfall.getNetworkResponses().size() : -1;
                long waterfallLatencyMillis = (null != maxWaterfall) ? maxWaterfall.getLatencyMillis() : -1;
                mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement,
                        null, ad.getNetworkName(), waterfallName, networkResponses,
                        waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (mInternalAdListener != null) {
                com.applovin.mediation.MaxAdWaterfallInfo maxWaterfall = ad.getWaterfall();
                String waterfallName = (null != maxWaterfall) ? maxWaterfall.getName() : null;
                int networkResponses = (null != maxWaterfall) ? maxWaterfall.getNetworkResponses().size() : -1;
                mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement,
                        null, ad.getNetworkName(), waterfallName, networkResponses,
                        ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (mInternalAdListener != null) {
                com.applovin.mediation.MaxAdWaterfallInfo maxWaterfall = ad.getWaterfall();
                String waterfallName = (null != maxWaterfall) ? maxWaterfall.getName() : null;
                int networkResponses = (null != maxWaterfall) ? maxWaterfall.getNetworkResponses().size() : -1;

                long waterfallLatencyMillis = (null != maxWaterfall) ? maxWaterfall.getLatencyMillis() : -1;
                // Fallback when MAX never called onUserRewarded. Example: video started at uptime
                // 100000 ms and hidden at 112000 ms gives 12000 < 15000, so a Google ad grants
                // nothing; hidden at 116000 ms gives 16000 >= 15000, so an empty AdReward is
                // granted.
                if (!userRewarded) {
                    String adNetworkName = ad.getNetworkName();
                    if (!isGoogleNetwork(adNetworkName)) {
                        mInternalAdListener.onReward(new AdReward(), mAdUnitId, mShowPlacement,
                                ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
                    } else {
                        if (SystemClock.uptimeMillis() - videoStartMillis >= TimeUnit.SECONDS.toMillis(15)) {
                            mInternalAdListener.onReward(new AdReward(), mAdUnitId, mShowPlacement,
                                    ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
                        }
                    }
                }
                // Sent after any fallback reward, so listeners see the reward before the close.
                mInternalAdListener.onAdClosed(mAdUnitId, mShowPlacement,
                        null, ad.getNetworkName(), waterfallName, networkResponses,
                        waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue(),
                        getDuration(mShowingTimestamp));
            }
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            // Recorded before notifying the listener, for the 15-second check in onAdHidden.
            videoStartMillis = SystemClock.uptimeMillis();
            // Reads the field once so the null check and the call use the same reference.
            AbstractRewardListener listener = mInternalAdListener;
            if (listener != null) {
                listener.onVideoStarted();
            }
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            AbstractRewardListener listener = mInternalAdListener;
            if (listener != null) {
                listener.onVideoCompleted();
            }
        }


        @Override
        public void onUserRewarded(MaxAd ad, com.applovin.mediation.MaxReward reward) {
            // Set before the listener check, so the fallback in onAdHidden is suppressed even when
            // no listener is attached.
            userRewarded = true;
            if (mInternalAdListener != null) {
                AdReward adReward = new AdReward();
                adReward.setLabel(reward.getLabel());
                adReward.setAmount(reward.getAmount());
                com.applovin.mediation.MaxAdWaterfallInfo maxWaterfall = ad.getWaterfall();
                String waterfallName = (null != maxWaterfall) ? maxWaterfall.getName() : null;
                int networkResponses = (null != maxWaterfall) ? maxWaterfall.getNetworkResponses().size() : -1;
                mInternalAdListener.onReward(adReward, mAdUnitId, mShowPlacement,
                        ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
            }
        }
    }
}
