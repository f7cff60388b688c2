/*
 * Shows AdMob banners through an AdView that is rebuilt on every load. The new view is sized for
 * the screen and given a listener that sets the ready flag and forwards load, failure, impression,
 * click and open events to the inherited internal listener. Showing reports the attempt, puts the
 * view into the caller's container (or unhides it if it is already attached) and resumes it.
 * Hiding sets the view to GONE and pauses it. Paid events are logged as revenue with the mediation
 * adapter class name. The view and the ready flag are shared by the load, show, hide and destroy
 * paths.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.android.ads.analytics.AdEventLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class AdMobBannerAd extends OxBannerAdHelper {


    /**
     * The view owned by this banner. It is replaced on each load, and it is null before the first
     * load and after destroyAd.
     */
    private AdView adView;

    /**
     * Written from SDK callbacks and read through isReady, hence volatile. It is true only from
     * onAdLoaded until the next load, load failure or destroy.
     */
    private volatile boolean ready;

    public AdMobBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * With no view, this returns early and leaves the listener and status unchanged. Otherwise the
     * view is destroyed, and the banner is no longer ready, before the base clears the listener and
     * status.
     */
    @Override
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
            ready = false;
        } else {
            return;
        }

        super.destroyAd();
    }

    /**
     * hide the ads
     */
    @Override
    public void hidAd() {
        // Only a view attached to a parent is hidden and paused. A detached or absent view is left
        // as it is.
        if (null != adView && null != adView.getParent()) {
            adView.setVisibility(View.GONE);
            stopAutoRefresh();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    protected void loadAdInternal(String newPlacement) {
        // The base sets the loading status, records mRequestTimestamp and reports the request. The
        // callbacks below measure load duration from that timestamp, so this call comes first.
        super.loadAdInternal(newPlacement);
        // Cleared before the new request, so showAd reports "Ad Not Ready" until the new view has
        // loaded.
        ready = false;
        // The view this load replaces is destroyed, so it neither keeps refreshing nor answers.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(mActivity);
        // mAdaptive is read here, so a change through setAdaptive only affects views created by
        // later loads.
        adView.setAdSize(getAdSize(mActivity));
        adView.setAdUnitId(mAdUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (mInternalAdListener != null && adView != null) {
                    String mediationAdapterSource = null;
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    if (responseInfo != null) {
                        mediationAdapterSource = responseInfo.getMediationAdapterClassName();
                    }
                    // AdMob gives no size, waterfall, creative id or revenue here, so these go as
                    // null, 0 and 0.0. Only the adapter class name fills the network slot.
                    mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, null, mediationAdapterSource,null, 0, null, 0.0);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ready = false;
                if (mInternalAdListener != null && adView != null) {
                    // newPlacement is the placement captured when this load started, not the
                    // placement of a later show.
                    mInternalAdListener.onAdLoadFailed(mAdUnitId, loadAdError.getMessage(), newPlacement,getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (mInternalAdListener != null && adView != null) {
                    String mediationAdapterSource = null;
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    if (responseInfo != null) {
                        mediationAdapterSource = responseInfo.getMediationAdapterClassName();
                    }


                    // Impressions carry mShowPlacement, which is set by showAd, and an empty
                    // waterfall name with zero counts and latency.
                    mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, null, mediationAdapterSource, "",0,0, null, 0.0);
                }
            }

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
                // The flag is set before the listener is told, so a client that calls isReady
                // inside its onAdLoaded callback sees true.
                ready = true;
                if (mInternalAdListener != null && adView != null) {
                    String mediationAdapterSource = null;
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    if (responseInfo != null) {
                        mediationAdapterSource = responseInfo.getMediationAdapterClassName();
                    }

                    mInternalAdListener.onAdLoaded(mAdUnitId, newPlacement,getDuration(mRequestTimestamp),null,
                            mediationAdapterSource, null, 0, 0,null, 0.0);

                }

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (mInternalAdListener!=null){
                    mInternalAdListener.onAdOpened();
                }
            }
        });

        // Report paid events as revenue
        adView.setOnPaidEventListener(this::reportRevenue);

        // A plain request with no extras or targeting.
        AdRequest adRequest = new AdRequest.Builder().build();


        adView.loadAd(adRequest);

    }

    @Override
    public void showAd(ViewGroup containerView) {
        // A show without a placement.
        showAd(containerView, null);
    }

    @Override
    public void startAutoRefresh() {
        if (null != adView) {
            adView.resume();
        }
    }

    @Override
    public void stopAutoRefresh() {

        if (null != adView) {
            adView.pause();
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
        // finishes. The attempt is only reported with this error.
        if (!isReady()) {
            errorMessage = "Ad Not Ready";
        }

        clientInvokingShowAd(showPlacement, errorMessage);
        // An attached view is only unhidden and resumed. The container argument is then ignored
        // and the base showAd is skipped, so mShowPlacement keeps its earlier value.
        if (adView.getParent() != null) {
            if (adView.getVisibility() == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                startAutoRefresh();
            }
            return;
        }

        // The container is emptied so the banner is its only child.
        adLayoutView.removeAllViews();
        adLayoutView.addView(adView);
        adView.setVisibility(View.VISIBLE);
        startAutoRefresh();

        // The base records the placement used by later impression and click reports and sends the
        // showing event.
        super.showAd(adLayoutView, showPlacement);
    }


    private void reportRevenue(AdValue value) {
        // Stays "unknown" when there is no view or no response info.
        String adapterClassName = "unknown";
        if (adView!=null&&adView.getResponseInfo()!=null){
            adapterClassName = adView.getResponseInfo().getMediationAdapterClassName() ;
        }
        AdEventLogger.trackAdMobRevenue(mAdUnitId,"banner",adapterClassName,value,mShowPlacement);
    }

    private AdSize getAdSize(Context context) {
        // The adaptive size needs an Activity and mAdaptive set; otherwise the fixed standard
        // banner size is used.
        if (context instanceof Activity && mAdaptive){
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Width in dp, truncated by the cast. For example, 1080 px at density 2.75 gives
            // 392.7, so adWidth is 392.
            int adWidth = (int) (widthPixels / density);
            // 获取到适配定义的宽度(单位:dp)后,调用如下方法获取自适应的广告尺寸对象
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }
        return AdSize.BANNER;
    }

}
