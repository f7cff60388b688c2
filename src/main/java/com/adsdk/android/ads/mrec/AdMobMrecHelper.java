/*
 * Shows AdMob medium-rectangle banners in a caller's container and maps AdView callbacks onto
 * mInternalAdListener. Each loadAdInternal destroys any previous AdView and builds a new one, and
 * adReady tracks whether the current view has loaded. showAd attaches the view to the container
 * and resumes it; hidAd and stopAutoRefresh hide or pause it; destroyAd releases it. Callbacks
 * report the mediation adapter class name as the network name, with fixed null, zero or empty
 * values for the waterfall, creative and revenue fields.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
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

public class AdMobMrecHelper extends OxMrecAdHelper {
    private AdView adView;
    /**
     * Written by the AdView callbacks and read by isReady; volatile keeps the latest value visible
     * to any thread.
     */
    private volatile boolean adReady;

    public AdMobMrecHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void destroyAd() {
        // With no AdView, nothing is torn down and the superclass destroyAd is not reached.
        if (null == adView) return;
        adView.destroy();
        adView = null;
        adReady = false;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        // Only a view attached to a container is hidden; pausing it also stops refresh until
        // showAd makes it visible again.
        if (null != adView && null != adView.getParent()) {
            adView.setVisibility(View.GONE);
            stopAutoRefresh();
        }
    }

    @Override
    public boolean isReady() {
        return adReady;
    }

    @Override
    protected void loadAdInternal(String loadPlacement) {
        super.loadAdInternal(loadPlacement);
        // Each load creates a new AdView and replaces the field, destroying the one it replaces so
        // that it neither keeps refreshing nor answers. Readiness stays false until this view's
        // onAdLoaded.
        adReady = false;
        if (null != adView) {
            adView.destroy();
        }
        adView = new AdView(mActivity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(mAdUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // The null check drops callbacks that arrive after destroyAd has cleared the
                // field; the adapter name is read from whichever view the field currently holds.
                if (mInternalAdListener != null && adView != null) {
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    String mediationAdapter = (responseInfo != null)
                            ? responseInfo.getMediationAdapterClassName() : null;
                    mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, null,
                            mediationAdapter, null, 0, null, 0d);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Readiness is cleared, and the failure is reported with the placement captured
                // when this load began.
                adReady = false;
                if (mInternalAdListener != null && adView != null) {
                    mInternalAdListener.onAdLoadFailed(mAdUnitId, loadAdError.getMessage(), loadPlacement,
                            getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (mInternalAdListener != null && adView != null) {
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    String mediationAdapter = (responseInfo != null)
                            ? responseInfo.getMediationAdapterClassName() : null;
                    // The AdMob impression is reported as the display event, with an empty
                    // waterfall name.
                    mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, null,
                            mediationAdapter, "", 0, 0L, null, 0d);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Readiness is set before the listener check, so isReady turns true even when no
                // internal listener exists.
                adReady = true;
                if (mInternalAdListener != null && adView != null) {
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    String mediationAdapter = (responseInfo != null)
                            ? responseInfo.getMediationAdapterClassName() : null;
                    mInternalAdListener.onAdLoaded(mAdUnitId, loadPlacement,
                            getDuration(mRequestTimestamp), null, mediationAdapter, null,
                            0, 0L, null, 0d);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Open is forwarded without the adView check, so it still reaches the listener
                // after destroyAd.
                if (null != mInternalAdListener) {
                    mInternalAdListener.onAdOpened();
                }
            }
        });

        // Paid events are logged through reportPaidEvent with the current show placement.
        adView.setOnPaidEventListener(adValue -> {
            reportPaidEvent(adValue);
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        showAd(adContainer, null);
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
    public void showAd(ViewGroup adContainer, String placement) {
        // A missing view or container is reported as a show error and nothing is attached.
        if (null == adView || null == adContainer) {
            clientInvokingShowAd(placement, "AdView is null or AdContainer is null");
            return;
        }
        // A view that is not ready is still attached; readiness only changes the error that gets
        // reported.
        String error = isReady() ? null : "Ad Not Ready";
        clientInvokingShowAd(placement, error);

        // An already attached view is only made visible and resumed if it was hidden. The early
        // return skips the superclass showAd, so mShowPlacement keeps its previous value.
        if (null != adView.getParent()) {
            if (adView.getVisibility() == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                startAutoRefresh();
            }
            return;
        }

        // Clearing the container first leaves the MREC as its only child.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);
        startAutoRefresh();

        super.showAd(adContainer, placement);
    }

    private void reportPaidEvent(AdValue adValue) {
        // The adapter name falls back to "unknown" when there is no view or response info; the
        // format label passed is "banner".
        String mediationAdapter = adView != null && adView.getResponseInfo() != null ?
                adView.getResponseInfo().getMediationAdapterClassName() : "unknown";
        AdEventLogger.trackAdMobRevenue(mAdUnitId, "banner", mediationAdapter, adValue, mShowPlacement);
    }
}
