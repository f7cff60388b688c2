/*
 * Shows AppLovin MAX banners through a MaxAdView that is rebuilt on every load. Extra parameters
 * stored in the base map are replayed onto each new view. When a banner slot id is available, an
 * Amazon bid is fetched and attached before loadAd is called. SDK callbacks set the ready flag and
 * forward load, failure, display, click, expand and collapse events with waterfall details to the
 * inherited internal listener. A separate flag remembers whether the caller wants auto-refresh, so
 * that choice also applies to views created by later loads and to unhiding. Revenue events go to
 * the event logger.
 */
package com.adsdk.android.ads.banner;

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
import java.util.Set;

public class AppLovinBannerAd extends OxBannerAdHelper {


    /**
     * The view owned by this banner. It is replaced on each load, and it is null before the first
     * load and after destroyAd.
     */
    private MaxAdView adView;

    /**
     * Written from SDK callbacks and read through isReady, hence volatile. It is true only from
     * onAdLoaded until the next load, load failure or destroy.
     */
    private volatile boolean ready;

    /**
     * The caller's last start or stop choice. onAdLoaded and showAd consult it, so a stop request
     * also holds for views created by later loads.
     */
    private boolean autoRefreshEnabled = true;

    public AppLovinBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * The view is destroyed if present, and the banner is no longer ready. The listener and status
     * are cleared even when there was no view.
     */
    @Override
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
        ready = false;
        super.destroyAd();
    }

    /**
     * hide the ads
     */
    @Override
    public void hidAd() {
        if (null != adView && null != adView.getParent()) {
            adView.setVisibility(View.GONE);
            // The view is stopped directly and autoRefreshEnabled is left unchanged, so a later
            // showAd that unhides the view restarts refresh if it was enabled.
            adView.stopAutoRefresh();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    protected void loadAdInternal(String newPlacement) {
        // Sets status, records mRequestTimestamp for load duration and reports the request before
        // anything else.
        super.loadAdInternal(newPlacement);
        // Cleared so showAd reports "Ad Not Ready" until the new view has loaded.
        ready = false;
        // The view this load replaces is destroyed, so it neither keeps refreshing nor answers.
        if (adView != null) {
            adView.destroy();
        }
        adView = new MaxAdView(mAdUnitId, mActivity);
        // Parameters set earlier through setExtraParametersForMax are copied onto the fresh view
        // before it loads.
        applyExtraParameters(adView);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                if (null != mInternalAdListener) {
                    mInternalAdListener.onAdExpanded();
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (null != mInternalAdListener) {
                    mInternalAdListener.onAdCollapsed();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (mInternalAdListener != null) {
                    // Without waterfall info the name stays null and networkResponses stays -1 as
                    // a marker for "unknown".
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    String waterfallName = null;
                    int networkResponses = -1;
                    if (waterfallInfo != null) {
                        waterfallName = waterfallInfo.getName();
                        networkResponses = waterfallInfo.getNetworkResponses().size();
                    }
                    mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, ad.getSize().toString(),
                            ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
                }

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (mInternalAdListener != null) {
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    String waterfallName = null;
                    int networkResponses = -1;
                    // -1 marks an unknown latency when there is no waterfall info.
                    long waterfallLatencyMillis = -1;
                    if (waterfallInfo != null) {
                        waterfallName = waterfallInfo.getName();
                        networkResponses = waterfallInfo.getNetworkResponses().size();
                        waterfallLatencyMillis = waterfallInfo.getLatencyMillis();
                    }
                    mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement,ad.getSize().toString(),
                            ad.getNetworkName(), waterfallName, networkResponses, waterfallLatencyMillis,ad.getCreativeId(),
                            ad.getRevenue());
                }

            }


            // Hidden and display-failure events are not forwarded.
            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // A new view's refresh is stopped as soon as it loads if the caller had stopped
                // refresh earlier.
                if (null != adView && !autoRefreshEnabled) {
                    adView.stopAutoRefresh();
                }

                // The flag is set before the listener is told, so isReady already returns true
                // inside the client's onAdLoaded.
                ready = true;
                if (mInternalAdListener != null) {
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    String waterfallName = null;
                    int networkResponses = -1;
                    long waterfallLatencyMillis = -1;
                    if (waterfallInfo != null) {
                        waterfallName = waterfallInfo.getName();
                        networkResponses = waterfallInfo.getNetworkResponses().size();
                        waterfallLatencyMillis = waterfallInfo.getLatencyMillis();
                    }
                    mInternalAdListener.onAdLoaded(mAdUnitId, newPlacement, getDuration(mRequestTimestamp),
                            ad.getSize().toString(), ad.getNetworkName(), waterfallName, networkResponses, waterfallLatencyMillis,
                            ad.getCreativeId(), ad.getRevenue());
                }

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                ready = false;
                if (mInternalAdListener != null) {
                    // The unit id the SDK passes is reported, together with the placement captured
                    // when this load started.
                    mInternalAdListener.onAdLoadFailed(adUnitId, error.getMessage(), newPlacement, getDuration(mRequestTimestamp));
                }
            }
        });

        // Report ad revenue events
        adView.setRevenueListener(this::reportRevenue);

        // Height is the adaptive banner height in dp for this activity, converted to pixels. Width
        // fills the parent.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(mActivity, heightDp);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        // Sent as the string "true" or "false" from mAdaptive.
        adView.setExtraParameter("adaptive_banner", String.valueOf(mAdaptive));

        // A null or empty placement leaves the view's placement unset.
        if (!TextUtils.isEmpty(newPlacement)) {
            adView.setPlacement(newPlacement);
        }
        // Test mode follows the SDK manager's debug flag.
        MaxAdConfigurator.setBannerTestMode(adView, OxAdSdkManager.getInstance().isDebugEnabled());
        // With a banner slot id, loadAd runs only inside the bid callback. That callback attaches
        // either the bid response or the bid error as a local extra parameter. Without a slot id,
        // the load starts at once.
        if (ApsAdManager.readBannerSlotId(OxAdSdkManager.getInstance().getContext())) {
            ApsAdManager.loadBanner(OxAdSdkManager.getInstance().getContext(), new ApsAdManager.ApsAdListener() {
                @Override
                public void onFailure(AdError adError) {
                    // If destroyAd ran while the bid was pending, the field is null and no load is
                    // started.
                    if (null != adView) {
                        adView.setLocalExtraParameter("amazon_ad_error", adError);
                        adView.loadAd();
                    }
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    if (null != adView) {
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
        // Applied to the current view at once and stored, so views from later loads get it too. A
        // repeated key overwrites the stored value.
        if (null != adView) {
            adView.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd(ViewGroup containerView) {
        showAd(containerView, null);
    }

    @Override
    public void startAutoRefresh() {
        // The flag is set even when there is no view, so the choice applies to the next loaded
        // view.
        autoRefreshEnabled = true;
        if (null != adView) {
            adView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefresh() {
        // Recorded even without a view, so onAdLoaded stops refresh on views created by later
        // loads.
        autoRefreshEnabled = false;
        if (null != adView) {
            adView.stopAutoRefresh();
        }
    }

    @Override
    public void showAd(ViewGroup adLayoutView, String showPlacement) {
        // With no view (never loaded or already destroyed) or no container, only a failed show is
        // reported.
        if (null == adView || null == adLayoutView) {
            clientInvokingShowAd(showPlacement,"AdView is null or AdContainer is null");
            return;
        }

        String errorMessage = null;
        // A banner that is not ready is still attached below, so it can appear once its load
        // finishes.
        if (!isReady()) {
            errorMessage = "Ad Not Ready";
        }
        clientInvokingShowAd(showPlacement, errorMessage);
        // An attached view is only unhidden, and refresh restarts only if it is enabled. The
        // container is then ignored and the base showAd is skipped.
        if (adView.getParent() != null) {
            if (adView.getVisibility() == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                if (autoRefreshEnabled) {
                    adView.startAutoRefresh();
                }
            }
            return;
        }

        // The container is emptied so the banner is its only child.
        adLayoutView.removeAllViews();
        adLayoutView.addView(adView);
        adView.setVisibility(View.VISIBLE);
        if (autoRefreshEnabled) {
            adView.startAutoRefresh();
        }
        // The base records the placement used by later display and click reports and sends the
        // showing event.
        super.showAd(adLayoutView, showPlacement);
    }

    private void reportRevenue(MaxAd ad) {
        // The MaxAd carries its own network and revenue data, so only the current show placement
        // is added.
        AdEventLogger.trackMaxRevenue(ad,mShowPlacement);
    }

    protected void applyExtraParameters(MaxAdView target) {
        // Nothing to apply when no parameters were set.
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, String>> entrySet = mMaxExtraParameterMap.entrySet();
        for (Map.Entry<String, String> keyAndValue : entrySet) {
            target.setExtraParameter(keyAndValue.getKey(), keyAndValue.getValue());
        }
    }

}
