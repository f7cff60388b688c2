package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.base.AdInterfaceDefaults;
import com.adsdk.android.ads.base.AdPresenter;
import com.adsdk.android.ads.base.BaseAd;
import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.AdLog;

/**
 * Shared banner logic. Both subclasses call super.loadAdInternal before building their view, and
 * call super.showAd only after a fresh attach, so status, request time and reports stay in step.
 */
public abstract class OxBannerAdHelper extends BaseAd implements AdPresenter {
    private static final String TAG = "OxBannerAd";
    private BannerAdListener mAdListener;
    /**
     * This is read when each platform view is built, so a change takes effect only on the next
     * load.
     */
    protected boolean mAdaptive = true;
    /**
     * listener for internal use
     */
    protected BannerEventListener mInternalAdListener = new BannerEventListener() {

        // On load success, the network and creative are stored so a later showAd report can carry
        // them. The app hears of the load before the analytics report is sent.
        @Override
        public void reportFullEvent(String adUnitId, String showPlacement, long loadLatency,
                                    String adSize, String adapterName, String waterfallName, int adSourceCount,
                                    long sourceLatency, String creativeIdentifier, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad loaded for " + adUnitId);
            mNetworkName = adapterName;
            mCreativeId = creativeIdentifier;
            mAdStatus = "Ad load success";
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            AdEventReporter.reportAdLoaded("banner", adUnitId, showPlacement,
                    loadLatency, adSize, adapterName, waterfallName, adSourceCount, sourceLatency, creativeIdentifier, revenue);
        }

        @Override
        public void onAdCollapsed() {
            if (mAdListener != null) {
                mAdListener.onAdCollapsed();
            }
        }

        // On load failure, status and the app callback come first. The report then carries the
        // latency since the request.
        @Override
        public void reportLoadEvent(String adUnitId, String errorReason, String showPlacement, long latency) {
            AdLog.logDebugTagged(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorReason);
            mAdStatus = "Ad load failed";
            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(adUnitId, errorReason);
            }
            AdEventReporter.reportAdFailed("banner", mAdUnitId, showPlacement, errorReason, latency);
        }

        @Override
        public void reportDisplayEvent(String adUnitId, String showPlacement, String adSize, String networkName, String waterfallName, int networkResponseCount, long latency, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad displayed for " + adUnitId);
            mAdStatus = "Ad has already shown";
            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }
            AdEventReporter.reportAdImpression("banner",
                    mAdUnitId, showPlacement, adSize,
                    networkName, waterfallName,
                    networkResponseCount, latency, creativeId, revenue);
        }

        @Override
        public void onAdExpanded() {
            if (mAdListener != null) {
                mAdListener.onAdExpanded();
            }

        }

        @Override
        public void reportTimingEvent(String adUnitId, String showPlacement, String adSize, String networkName, String waterfallName, String extraInfo, int networkResponseCount, String creativeId, long latency) {
            AdInterfaceDefaults.reportTimingEvent(this, adUnitId, showPlacement, adSize, networkName, waterfallName, extraInfo, networkResponseCount, creativeId, latency);
        }

        @Override
        public void reportRevenueEvent(String adUnitId, String currentPlacement, String adType, String adapterName, String waterfallName, int waterfallId, long adRevenue, String precisionType, double revenuePrecision, long status) {
            AdInterfaceDefaults.reportRevenueEvent(this, adUnitId, currentPlacement, adType, adapterName, waterfallName, waterfallId, adRevenue, precisionType, revenuePrecision, status);
        }

        // The AdMob view calls flush from its onAdOpened callback. Here it is forwarded to the app
        // as onAdOpened.
        @Override
        public void flush() {

            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }

        }

        // Both subclasses call this from their onAdClicked callbacks. It reaches the app as
        // onAdClicked and is reported as a click.
        @Override
        public void reportErrorEvent(String adUnitId, String showPlacement, String adSize, String networkName, String waterfallName, int networkResponseCount, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            AdEventReporter.reportAdClick("banner", mAdUnitId, showPlacement, adSize, networkName, waterfallName, networkResponseCount, creativeId, revenue);
        }
    };

    protected OxBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public static OxBannerAdHelper createAd(Activity activity, String adUnitId) {
        // platform 0 is AppLovin MAX, anything else falls back to AdMob
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return new AppLovinBannerAd(activity, adUnitId);
        }

        return new AdMobBannerAd(activity, adUnitId);
    }

    @Override
    protected void clientInvokingShowAd(String showPlacement, String errorInfo) {
        // The limitation is appended only to the exact "Ad Not Ready" text. A null error or any
        // other text passes unchanged.
        if ("Ad Not Ready".equals(errorInfo)) {
            errorInfo = appendLimitation(errorInfo);
        }
        AdEventReporter.reportAdShow("banner", mAdUnitId, showPlacement, errorInfo);
        super.clientInvokingShowAd(showPlacement, errorInfo);
    }

    /**
     * The app listener is dropped, so later platform callbacks reach no one. Subclasses release
     * their view before calling this.
     */
    @Override
    public void destroyAd() {
        AdLog.logDebugTagged(TAG, "destroy ad for " + mAdUnitId);
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }

    @Override
    protected void loadAdInternal(String newPlacement) {
        AdLog.logDebugTagged(TAG, "Loading ad for " + mAdUnitId);
        mAdStatus = "Ad is loading";
        // This is the start time that getDuration uses in the load success and failure reports.
        // Each new load resets it.
        mRequestTimestamp = System.currentTimeMillis();
        AdEventReporter.reportAdRequest("banner", mAdUnitId, newPlacement);
    }

    @Override
    public void onClientShowingLimitation(String limitation) {
        onClientShowingLimitation(null, limitation);
    }

    public void setAdListener(BannerAdListener listener) {
        mAdListener = listener;
    }


    public void setAdaptive(boolean adaptive) {
        mAdaptive = adaptive;
    }

    public abstract void startAutoRefresh();

    public abstract void stopAutoRefresh();

    /**
     * The base version only records the placement and reports the showing. Subclasses skip this
     * call when the view is already attached, so an unhide is not reported as a new showing.
     */
    public void showAd(ViewGroup containerView, String showPlacement) {
        AdLog.logDebugTagged(TAG, "show ad for " + mAdUnitId);
        mShowPlacement = showPlacement;
        AdEventReporter.reportAdShowing("banner", mAdUnitId, mShowPlacement, mNetworkName, mCreativeId);
    }

    /**
     * The limitation is appended only when the ad is not ready. A ready ad reports the source name
     * exactly as given.
     */
    @Override
    public void onClientShowingLimitation(String showPlacement, String adSourceName) {
        String adStatus = adSourceName;
        if (!isReady()) {
            adStatus = appendLimitation(adStatus);
        }
        AdEventReporter.reportAdShow("banner", mAdUnitId, showPlacement, adStatus);

    }
}
