/*
 * Shows a 300×250 dp AppLovin MAX MREC view inside a container the caller supplies, and forwards
 * its load, display, click, expand and collapse events to mInternalAdListener. Each loadAdInternal
 * call destroys the previous MaxAdView and builds a new one with the stored extra parameters,
 * placement and test mode. The new view is either loaded at once or first waits for an Amazon APS
 * bid, whose response or error is attached to the view. adLoaded, set by the listener, backs
 * isReady, and autoRefreshEnabled records the caller's refresh choice so later loads and re-shows
 * keep it. showAd attaches the view once and afterwards only makes a hidden view visible again.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.AdEventLogger;
import com.adsdk.android.ads.analytics.ApsAdManager;
import com.adsdk.android.ads.analytics.MaxAdConfigurator;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Map;

public class MaxMrecAdHelper extends OxMrecAdHelper {

    /**
     * Holds the caller's refresh choice across loads, because each load creates a new MaxAdView.
     * onAdLoaded and showAd consult it.
     */
    private boolean autoRefreshEnabled = true;
    private MaxAdView adView;

    /**
     * Written from the MAX listener callbacks and read by isReady. Being volatile, the latest
     * write is visible to whichever thread calls isReady.
     */
    private volatile boolean adLoaded;

    public MaxMrecAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
        // adView is cleared and adLoaded reset before super.destroyAd, so isReady reports false.
        // The Amazon callbacks, which check adView for null, then skip their loadAd.
        adView = null;
        adLoaded = false;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        // Hiding stops refresh but leaves autoRefreshEnabled unchanged, so showAd restarts refresh
        // when it makes the view visible again. A view that was never attached is left untouched.
        if (adView != null && adView.getParent() != null) {
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
        }
    }

    @Override
    public boolean isReady() {
        return adLoaded;
    }

    @Override
    protected void loadAdInternal(final String placement) {
        super.loadAdInternal(placement);

        // Reset first so isReady stays false for the whole time the new view is loading.
        adLoaded = false;

        // The view this load replaces is destroyed, so it neither keeps refreshing nor answers.
        if (adView != null) {
            adView.destroy();
        }
        adView = new MaxAdView(mAdUnitId, MaxAdFormat.MREC, mActivity);
        // Parameters stored earlier by setExtraParametersForMax are copied onto the fresh view.
        applyExtraParameters(adView);
        adView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Applies a stopAutoRefresh recorded before or during the load to this freshly
                // created view.
                if (adView != null && !autoRefreshEnabled) {
                    adView.stopAutoRefresh();
                }

                adLoaded = true;

                if (mInternalAdListener == null) {
                    return;
                }

                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = null;
                // -1 marks the values left unknown when MAX gives no waterfall info.
                int networkResponses = -1;
                long waterfallLatencyMillis = -1;
                if (waterfallInfo != null) {
                    waterfallName = waterfallInfo.getName();
                    networkResponses = waterfallInfo.getNetworkResponses().size();
                    waterfallLatencyMillis = waterfallInfo.getLatencyMillis();
                }
                mInternalAdListener.onAdLoaded(mAdUnitId, placement, getDuration(mRequestTimestamp), ad.getSize().toString(), ad.getNetworkName(),
                        waterfallName, networkResponses, waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue());
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // The failure is reported with the unit id that MAX passes in, together with this
                // load's placement.
                adLoaded = false;
                if (mInternalAdListener != null) {
                    mInternalAdListener.onAdLoadFailed(adUnitId, error.getMessage(), placement, getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if (mInternalAdListener == null) {
                    return;
                }
                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = null;
                int networkResponses = -1;
                long waterfallLatencyMillis = -1;

                if (waterfallInfo != null) {
                    waterfallName = waterfallInfo.getName();
                    networkResponses = waterfallInfo.getNetworkResponses().size();
                    waterfallLatencyMillis = waterfallInfo.getLatencyMillis();
                }
                // Display and click events report mShowPlacement, while the load events report the
                // placement passed to this load.
                mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, ad.getSize().toString(),
                        ad.getNetworkName(), waterfallName, networkResponses, waterfallLatencyMillis,
                        ad.getCreativeId(), ad.getRevenue());
            }

            @Override
            public void onAdHidden(final MaxAd ad) {

            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                if (mInternalAdListener == null) {
                    return;
                }
                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = null;
                int networkResponses = -1;

                if (waterfallInfo != null) {
                    waterfallName = waterfallInfo.getName();
                    networkResponses = waterfallInfo.getNetworkResponses().size();
                }
                // A click is sent through onAdClicked. Unlike display, it carries no latency
                // value.
                mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, ad.getSize().toString(),
                        ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
                if (mInternalAdListener == null) {
                    return;
                }
                mInternalAdListener.onAdExpanded();
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
                if (mInternalAdListener == null) {
                    return;
                }
                mInternalAdListener.onAdCollapsed();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, MaxError maxError) {

            }
        });
        // Revenue events go to reportRevenue, which logs them against mShowPlacement.
        adView.setRevenueListener(this::reportRevenue);

        // 300×250 dp is converted to pixels for the current screen. At a density of 2.0 the view
        // becomes 600×500 px.
        int width = AppLovinSdkUtils.dpToPx(mActivity, 300);
        int height = AppLovinSdkUtils.dpToPx(mActivity, 250);
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // A null or empty placement is not set on the view.
        if (!TextUtils.isEmpty(placement)) {
            adView.setPlacement(placement);
        }

        MaxAdConfigurator.enableBannerTestMode(adView, OxAdSdkManager.getInstance().isDebugEnabled());

        // With an MREC slot id configured, loadAd waits for the Amazon bid. The success response
        // or the error is set as a local extra parameter first, so the MAX request carries one or
        // the other. The null checks skip the load if destroyAd cleared the view meanwhile.
        if (ApsAdManager.readMrecSlotId(mActivity)) {
            ApsAdManager.loadMrec(OxAdSdkManager.getInstance().getContext(), new ApsAdManager.ApsAdListener() {
                @Override
                public void onFailure(AdError adError) {
                    if (adView != null) {
                        adView.setLocalExtraParameter("amazon_ad_error", adError);
                        adView.loadAd();
                    }
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    if (adView != null) {
                        adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        adView.loadAd();
                    }
                }
            });
        } else {
            adView.loadAd();
        }

    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        // Applied to the live view and also stored, so applyExtraParameters sets it on every view
        // built by later loads.
        if (adView != null) {
            adView.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd(final ViewGroup container) {
        showAd(container, null);
    }

    @Override
    public void startAutoRefresh() {
        // The flag is updated even when no view exists, so the next load and show honour it.
        autoRefreshEnabled = true;
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefresh() {
        autoRefreshEnabled = false;
        if (adView != null) {
            adView.stopAutoRefresh();
        }
    }

    @Override
    public void showAd(final ViewGroup container, final String placement) {
        // Without a view or a container, the attempt is still reported with a limitation and
        // nothing is shown.
        if (adView == null || container == null) {
            clientInvokingShowAd(placement, "AdView is null or AdContainer is null");
            return;
        }

        // A view that has not finished loading is still attached. The attempt is reported with the
        // Ad Not Ready limitation.
        String limitation = isReady() ? null : "Ad Not Ready";
        clientInvokingShowAd(placement, limitation);

        // If the view is already attached, only a hidden view is shown again, with refresh resumed
        // if enabled. The container argument is ignored and super.showAd is not called again.
        if (adView.getParent() != null) {
            if (adView.getVisibility() == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                if (autoRefreshEnabled) {
                    adView.startAutoRefresh();
                }
            }
            return;
        }

        // The container is cleared so the MREC is its only child.
        container.removeAllViews();
        container.addView(adView);
        adView.setVisibility(View.VISIBLE);
        if (autoRefreshEnabled) {
            adView.startAutoRefresh();
        }

        super.showAd(container, placement);
    }

    private void reportRevenue(MaxAd maxAd) {
        AdEventLogger.trackMaxRevenue(maxAd, mShowPlacement);
    }

    protected void applyExtraParameters(MaxAdView adView) {
        // An empty map leaves the view untouched. Otherwise every stored pair is set, and a later
        // put for the same key overrides the earlier value.
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            adView.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }
}
