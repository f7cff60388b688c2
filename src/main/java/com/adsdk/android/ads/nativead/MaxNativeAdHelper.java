/*
 * Loads and shows one native ad through the AppLovin MAX native loader, and keeps the loaded ad
 * and its rendered view from load until show or destroy. loadAdInternal builds a new loader,
 * replays the stored extra parameters, attaches listeners and starts the load, either with no view
 * or into a view built from mViewBinder. The load callback replaces any earlier ad and stores the
 * new view, which showAd later attaches to a caller's container. Clicks, load results and revenue
 * go to the internal listener and the event logger, and destroyAd releases the ad and clears all
 * three fields.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.android.ads.analytics.AdEventLogger;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.Map;

public class MaxNativeAdHelper extends OxNativeAdHelper {
    /**
     * adView and nativeAd are set together in onNativeAdLoaded and cleared together in destroyAd;
     * adView is what showAd attaches and hidAd hides.
     */
    private View adView;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * A non-null value means a loaded ad is held; isReady and the replace-on-load step both depend
     * on it.
     */
    private MaxAd nativeAd;

    public MaxNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void destroyAd() {
        // The ad can only be released through a loader. Exceptions from destroy are swallowed so
        // the fields below are still cleared and super.destroyAd still runs.
        if (nativeAdLoader != null && nativeAd != null) {
            try {
                nativeAdLoader.destroy(nativeAd);
            } catch (Exception ignored) {
            }
        }
        nativeAdLoader = null;
        nativeAd = null;
        adView = null;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        // This only hides the view and leaves it attached to its parent, so a later showAd just
        // makes it visible again.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        return nativeAd != null;
    }

    @Override
    protected void loadAdInternal(String loadPlacement) {
        super.loadAdInternal(loadPlacement);
        // A new loader is made on every load, so the listener, revenue listener and parameters are
        // attached again; nativeAd keeps the earlier ad until a new one arrives.
        nativeAdLoader = new MaxNativeAdLoader(mAdUnitId, mActivity);
        // Parameters set before this loader existed are stored in mMaxExtraParameterMap and
        // replayed here.
        applyExtraParameters(nativeAdLoader);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
                // Clicks are forwarded through onAdClicked. Without waterfall info, the name
                // stays null and the response count stays -1.
                if (null != mInternalAdListener) {
                    String waterfallName = null;
                    int networkResponses = -1;
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    if (null != waterfallInfo) {
                        waterfallName = waterfallInfo.getName();
                        networkResponses = waterfallInfo.getNetworkResponses().size();
                    }
                    // The size argument is null for native ads, and the placement is the load
                    // placement captured from loadAdInternal, not a show placement.
                    mInternalAdListener.onAdClicked(mAdUnitId, loadPlacement, null, ad.getNetworkName(), waterfallName, networkResponses,
                        ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);
                if (mInternalAdListener != null) {
                    // Reports the ad unit id given by the callback, along with the load placement
                    // and the time elapsed since mRequestTimestamp.
                    mInternalAdListener.onAdLoadFailed(adUnitId, error.getMessage(), loadPlacement,
                        getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                super.onNativeAdLoaded(maxNativeAdView, ad);
                // Releases the previously held ad before nativeAd is overwritten; on a first load
                // nativeAd is null and nothing is destroyed.
                if (null != nativeAdLoader && null != nativeAd) {
                    nativeAdLoader.destroy(nativeAd);
                }
                // Full width and content height, so the view spans the container's width when
                // showAd adds it.
                maxNativeAdView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                nativeAd = ad;
                adView = maxNativeAdView;
                if (mInternalAdListener != null) {
                    String waterfallName = null;
                    int networkResponses = -1;
                    // -1 means the latency is unknown when the ad has no waterfall info. The name
                    // default of null and the response count default of -1 follow the same rule.
                    long waterfallLatencyMillis = -1;
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    if (null != waterfallInfo) {
                        waterfallName = waterfallInfo.getName();
                        networkResponses = waterfallInfo.getNetworkResponses().size();
                        waterfallLatencyMillis = waterfallInfo.getLatencyMillis();
                    }
                    mInternalAdListener.onAdLoaded(mAdUnitId, loadPlacement,
                        getDuration(mRequestTimestamp), null, ad.getNetworkName(), waterfallName, networkResponses,
                        waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue());
                }
            }
        });
        // Revenue is logged against mShowPlacement, the placement of the latest show, not the load
        // placement.
        nativeAdLoader.setRevenueListener(ad -> trackRevenue(ad));
        // A null or empty placement leaves the loader's placement unset.
        if (!TextUtils.isEmpty(loadPlacement)) {
            nativeAdLoader.setPlacement(loadPlacement);
        }
        // Without a binder, loadAd is called with no view; otherwise the ad is rendered into a
        // view built from the binder's layout and ids.
        if (null == mViewBinder) {
            nativeAdLoader.loadAd();
        } else {
            MaxNativeAdView maxNativeAdView = createNativeAdView();
            nativeAdLoader.loadAd(maxNativeAdView);
        }
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        // The value is applied at once to a live loader and also stored, so loaders created by
        // later loads receive it through applyExtraParameters.
        if (null != nativeAdLoader) {
            nativeAdLoader.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        showAd(viewGroup, null);
    }

    @Override
    public void showAd(ViewGroup viewGroup, String showPlacement) {
        // Each early exit reports its reason through clientInvokingShowAd, and a successful show
        // is reported with a null error before the view is attached.
        if (null == adView) {
            clientInvokingShowAd(showPlacement, "Ad Not Ready");
            return;
        }
        if (null == viewGroup) {
            clientInvokingShowAd(showPlacement, "Ad Container Not Found");
            return;
        }
        clientInvokingShowAd(showPlacement, null);
        // A view that already has a parent, which may be some other container, is only made
        // visible again; viewGroup is ignored and super.showAd is not called.
        if (null != adView.getParent()) {
            if (adView.getVisibility() == View.GONE) {
                adView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The container is cleared first so the ad view is its only child.
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
        adView.setVisibility(View.VISIBLE);
        super.showAd(viewGroup, showPlacement);
    }

    private void trackRevenue(MaxAd maxAd) {
        AdEventLogger.trackMaxRevenue(maxAd, mShowPlacement);
    }

    private MaxNativeAdView createNativeAdView() {
        // Each id from mViewBinder is mapped to the matching MAX binder slot, starting from its
        // layout id.
        MaxNativeAdViewBinder adViewBinder = new MaxNativeAdViewBinder.Builder(mViewBinder.getLayoutId())
            .setTitleTextViewId(mViewBinder.getTitleId())
            .setBodyTextViewId(mViewBinder.getBodyId())
            .setIconImageViewId(mViewBinder.getIconId())
            .setMediaContentViewGroupId(mViewBinder.getMediaId())
            .setCallToActionButtonId(mViewBinder.getActionId())
            .setAdvertiserTextViewId(mViewBinder.getAdvertiserId())
            .setOptionsContentViewGroupId(mViewBinder.getOptionViewId())
            .build();
        return new MaxNativeAdView(adViewBinder, mActivity);
    }

    protected void applyExtraParameters(MaxNativeAdLoader nativeAdLoader) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            nativeAdLoader.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }
}
