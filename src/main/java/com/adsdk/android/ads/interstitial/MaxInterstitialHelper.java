/*
 * Loads and shows AppLovin MAX interstitials for one ad unit and relays their lifecycle to
 * mInternalAdListener. The first loadAdInternal after construction or destroyAd builds the
 * MaxInterstitialAd, applies stored extra parameters, and installs the listener and revenue
 * listener. When an APS interstitial slot is configured, that first load waits for the APS bid
 * before starting the MAX load; later loads go straight to loadAd. While mReload is set, failed
 * loads retry through mainHandler with a growing delay and failed displays reload at once.
 * destroyAd tears all of this down, including pending retries, so the next load starts over.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.AdEventLogger;
import com.adsdk.android.ads.analytics.ApsAdManager;
import com.adsdk.android.ads.analytics.MaxAdConfigurator;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxInterstitialHelper extends OxInterstitialAdHelper {
    /**
     * Main-looper handler that runs delayed retry reloads; destroyAd clears its queue so no retry
     * fires against a destroyed ad.
     */
    private final Handler mainHandler;
    private MaxInterstitialAd maxAd;
    // 为 true 时需要设置监听器并发起首次加载
    private boolean needsAdCreation = true;
    /**
     * Consecutive load failures since the last successful load; it sets the backoff delay and is
     * reset to zero in onAdLoaded.
     */
    private int retryCount;

    public MaxInterstitialHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void destroyAd() {
        if (null != maxAd) {
            maxAd.destroy();
        }
        // Setting the flag back makes the next loadAdInternal create a fresh ad and reinstall the
        // listeners; nulling maxAd makes isReady false and turns pending APS callbacks and
        // reloadAd into no-ops.
        needsAdCreation = true;
        maxAd = null;
        mainHandler.removeCallbacksAndMessages(null);
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        return null != maxAd && maxAd.isReady();
    }

    @Override
    protected void loadAdInternal(String loadPlacement) {
        super.loadAdInternal(loadPlacement);
        // Only the first load after creation or destroyAd takes this branch; the flag is cleared
        // before any work, so a re-entrant call falls through to the plain loadAd path.
        if (needsAdCreation) {
            needsAdCreation = false;
            if (null == maxAd) {
                maxAd = new MaxInterstitialAd(mAdUnitId, mActivity);
                // Parameters set through setExtraParametersForMax before the ad existed are
                // applied here, before the first load.
                applyExtraParameters(maxAd);
            }

            maxAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    retryCount = 0;
                    if (mInternalAdListener != null) {
                        // A missing waterfall is reported as a null name and -1 for the response
                        // count and latency, the same convention the other callbacks use.
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = (waterfall != null) ? waterfall.getName() : null;
                        int waterfallNetworkResponses = (waterfall != null) ? waterfall.getNetworkResponses().size() : -1;
                        long waterfallLatencyMillis = (waterfall != null) ? waterfall.getLatencyMillis() : -1;
                        // Load duration is measured from mRequestTimestamp, the start of the
                        // current request.
                        mInternalAdListener.onAdLoaded(mAdUnitId, loadPlacement, getDuration(mRequestTimestamp),
                                null, ad.getNetworkName(), waterfallName, waterfallNetworkResponses,
                                waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    if (null != mInternalAdListener) {
                        mInternalAdListener.onAdLoadFailed(adUnitId, error.getMessage(), loadPlacement,
                                getDuration(mRequestTimestamp));
                    }

                    // The failure has already been reported above; a retry is scheduled only when
                    // reloading is enabled.
                    if (mReload) {
                        mIsReloadingInLoadFailed = true;
                        retryCount++;
                        // Exponential backoff, capped at 64 seconds.
                        final long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                        mainHandler.postDelayed(() -> reloadAd(loadPlacement), retryDelay);
                    }
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    if (null != mInternalAdListener) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = (waterfall != null) ? waterfall.getName() : null;
                        int waterfallNetworkResponses = (waterfall != null) ? waterfall.getNetworkResponses().size() : -1;
                        long waterfallLatencyMillis = (waterfall != null) ? waterfall.getLatencyMillis() : -1;
                        // Display, click and close callbacks report mShowPlacement, the placement
                        // set by the last showAd, rather than the load placement.
                        mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, null,
                                ad.getNetworkName(), waterfallName, waterfallNetworkResponses,
                                waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (null != mInternalAdListener) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = (waterfall != null) ? waterfall.getName() : null;
                        int waterfallNetworkResponses = (waterfall != null) ? waterfall.getNetworkResponses().size() : -1;
                        mInternalAdListener.onAdDisplayFailed(ad.getAdUnitId(), error.getMessage(), mShowPlacement,
                                null, ad.getNetworkName(), waterfallName, waterfallNetworkResponses, ad.getCreativeId(),
                                getDuration(mRequestTimestamp));
                    }

                    if (mReload) {
                        // Unlike a load failure, a display failure reloads immediately with no
                        // delay and leaves retryCount unchanged.
                        mIsReloadingInDisplayFailed = true;
                        reloadAd(loadPlacement);
                    }
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    if (null != mInternalAdListener) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = (waterfall != null) ? waterfall.getName() : null;
                        int waterfallNetworkResponses = (waterfall != null) ? waterfall.getNetworkResponses().size() : -1;
                        mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, null,
                                ad.getNetworkName(), waterfallName, waterfallNetworkResponses,
                                ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    if (null != mInternalAdListener) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = (waterfall != null) ? waterfall.getName() : null;
                        int waterfallNetworkResponses = (waterfall != null) ? waterfall.getNetworkResponses().size() : -1;
                        long waterfallLatencyMillis = (waterfall != null) ? waterfall.getLatencyMillis() : -1;
                        // Closing reports how long the ad was on screen, measured from
                        // mShowingTimestamp rather than from the request time.
                        mInternalAdListener.onAdClosed(mAdUnitId, mShowPlacement, null,
                                ad.getNetworkName(), waterfallName, waterfallNetworkResponses,
                                waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue(),
                                getDuration(mShowingTimestamp));
                    }
                }

                // Forwards to the outer reloadAd; inside this anonymous class, an unqualified
                // reloadAd call resolves to this method.
                private void reloadAd(final String loadPlacement) {
                    MaxInterstitialHelper.this.reloadAd(loadPlacement);
                }
            });

            // Paid-revenue events are logged with the current show placement through
            // reportRevenue.
            maxAd.setRevenueListener(ad -> reportRevenue(ad));

            // Test mode follows the SDK manager's debug flag.
            MaxAdConfigurator.setInterstitialTestMode(maxAd, OxAdSdkManager.getInstance().isDebugEnabled());

            // With an APS slot, the MAX load is deferred until APS answers; either outcome is
            // attached to the ad as a local extra parameter under its own key before loading.
            if (ApsAdManager.readInterstitialSlotId(mActivity)) {
                ApsAdManager.loadInterstitial(OxAdSdkManager.getInstance().getContext(),
                        new ApsAdManager.ApsAdListener() {
                            @Override
                            public void onFailure(AdError adError) {
                                // maxAd is read when APS answers, so a destroyAd in the
                                // meantime leaves it null and no load is issued.
                                if (null != maxAd) {
                                    maxAd.setLocalExtraParameter("amazon_ad_error", adError);
                                    maxAd.loadAd();
                                }
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                if (null != maxAd) {
                                    maxAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                                    maxAd.loadAd();
                                }
                            }
                        });
            } else {
                maxAd.loadAd();
            }
        } else {
            // Subsequent loads reuse the existing ad and listener and skip the APS bid.
            if (null != maxAd) {
                maxAd.loadAd();
            }
        }
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        // The value goes onto the live ad and into the map, so it is reapplied to the next ad
        // created after destroyAd; a repeated key replaces the earlier value.
        if (null != maxAd) {
            maxAd.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        // A show that is not ready is reported with "Ad Not Ready" and nothing is shown, so maxAd
        // is non-null past this check.
        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }
        // The show is reported before maxAd.showAd runs, and the superclass showAd runs after it.
        clientInvokingShowAd(placement, null);
        maxAd.showAd(placement);
        super.showAd(placement);
    }

    private void reportRevenue(MaxAd ad) {
        AdEventLogger.trackMaxRevenue(ad, mShowPlacement);
    }

    private void reloadAd(final String loadPlacement) {
        // Runs from the main handler after the backoff, or directly after a display failure; a
        // null maxAd means destroyAd ran, so nothing loads. Calling super.loadAdInternal directly
        // bypasses this class's creation branch.
        if (null != maxAd) {
            maxAd.loadAd();
            super.loadAdInternal(loadPlacement);
        }
    }

    protected void applyExtraParameters(MaxInterstitialAd ad) {
        // An empty map leaves the ad untouched.
        if (mMaxExtraParameterMap.isEmpty()) return;
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            ad.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }
}
