/*
 * Base for the AdMob and AppLovin banners. It holds the app's listener and an internal
 * BannerEventListener that subclasses call from their SDK callbacks. The internal listener updates
 * the status text, network name and creative id, forwards events to the app listener, and reports
 * each event to AdEventReporter. createAd picks the subclass from the mediation platform. Both
 * subclasses call super.loadAdInternal before building their view, super.showAd after attaching
 * it, and super.destroyAd after destroying it. Across these calls they share the BaseAd fields
 * mAdStatus, mRequestTimestamp, mShowPlacement, mNetworkName and mCreativeId.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.base.AdInterfaceDefaults;
import com.adsdk.android.ads.base.AdPresenter;
import com.adsdk.android.ads.base.BaseAd;
import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.AdLog;

public abstract class OxBannerAdHelper extends BaseAd implements AdPresenter {
    private static final String TAG = "OxBannerAd";
    /**
     * The app's callbacks. This is null until setAdListener and again after destroyAd, so every
     * forward checks it first.
     */
    private BannerAdListener mAdListener;
    /**
     * Read by the subclasses when they build a view, so a change only affects later loads.
     */
    protected boolean mAdaptive = true;
    /**
     * listener for internal use
     */
    protected BannerEventListener mInternalAdListener = new BannerEventListener() {

        @Override
        public void onAdLoaded(String adUnitId, String placement, long loadDuration,
                               String size, String networkName, String waterfallName, int networkResponses,
                               long latencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad loaded for " + adUnitId);
            // Kept so the next showAd can include them in its showing report.
            mNetworkName = networkName;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            // The analytics report is sent whether or not the app registered a listener.
            AdEventReporter.reportAdLoaded("banner", adUnitId, placement,
                    loadDuration, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
        }

        @Override
        public void onAdCollapsed() {
            if (mAdListener != null) {
                mAdListener.onAdCollapsed();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String error, String placement, long loadDuration) {
            AdLog.logDebugTagged(TAG, "Ad failed to load for " + adUnitId + ", error info: " + error);
            mAdStatus = "Ad load failed";
            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(adUnitId, error);
            }
            // The report uses this banner's own unit id. The passed id only reaches the log and
            // the app callback.
            AdEventReporter.reportAdFailed("banner", mAdUnitId, placement, error, loadDuration);
        }

        @Override
        public void onAdDisplayed(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad displayed for " + adUnitId);
            // Impressions set this status. The app hears onAdDisplayed, and the report carries
            // size, network and waterfall data.
            mAdStatus = "Ad has already shown";
            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }
            AdEventReporter.reportAdImpression("banner",
                    mAdUnitId, placement, size,
                    networkName, waterfallName,
                    networkResponses, latencyMillis, creativeId, revenue);
        }

        @Override
        public void onAdExpanded() {
            if (mAdListener != null) {
                mAdListener.onAdExpanded();
            }

        }

        @Override
        public void onAdDisplayFailed(String adUnitId, String error, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, long failedDuration) {
            // Display failure and close are handed to the shared defaults instead of the app
            // listener.
            AdInterfaceDefaults.onAdDisplayFailed(this, adUnitId, error, placement, size, networkName, waterfallName, networkResponses, creativeId, failedDuration);
        }

        @Override
        public void onAdClosed(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long showingDuration) {
            AdInterfaceDefaults.onAdClosed(this, adUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, showingDuration);
        }

        // The AdMob view calls this from its onAdOpened callback. Here it is forwarded to the app as
        // onAdOpened.
        @Override
        public void onAdOpened() {

            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }

        }

        @Override
        public void onAdClicked(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            AdEventReporter.reportAdClick("banner", mAdUnitId, placement, size, networkName, waterfallName, networkResponses, creativeId, revenue);
        }
    };

    protected OxBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * The platform is read from the manager each time this is called, so banners created after a
     * setting change use the new platform.
     */
    public static OxBannerAdHelper createAd(Activity activity, String adUnitId) {
        // platform 0 is AppLovin MAX, anything else falls back to AdMob
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return new AppLovinBannerAd(activity, adUnitId);
        }

        return new AdMobBannerAd(activity, adUnitId);
    }

    @Override
    protected void clientInvokingShowAd(String showPlacement, String errorInfo) {
        // Only the exact "Ad Not Ready" text gets the limitation detail appended. Other messages
        // and null pass through unchanged.
        if ("Ad Not Ready".equals(errorInfo)) {
            errorInfo = appendLimitation(errorInfo);
        }
        // The show is reported here before the base handles it.
        AdEventReporter.reportAdShow("banner", mAdUnitId, showPlacement, errorInfo);
        super.clientInvokingShowAd(showPlacement, errorInfo);
    }

    @Override
    public void destroyAd() {
        // The SDK view is not touched here. Each subclass destroys its own view before calling
        // this.
        AdLog.logDebugTagged(TAG, "destroy ad for " + mAdUnitId);
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }

    @Override
    protected void loadAdInternal(String newPlacement) {
        AdLog.logDebugTagged(TAG, "Loading ad for " + mAdUnitId);
        mAdStatus = "Ad is loading";
        // Subclass load callbacks pass this timestamp to getDuration to report how long the load
        // took.
        mRequestTimestamp = System.currentTimeMillis();
        AdEventReporter.reportAdRequest("banner", mAdUnitId, newPlacement);
    }

    @Override
    public void onClientShowingLimitation(String limitation) {
        // A limitation without a placement.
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
     * Subclasses call this after attaching their view. The placement stored here is reused by
     * later impression and click reports.
     */
    public void showAd(ViewGroup containerView, String showPlacement) {
        AdLog.logDebugTagged(TAG, "show ad for " + mAdUnitId);
        mShowPlacement = showPlacement;
        AdEventReporter.reportAdShowing("banner", mAdUnitId, mShowPlacement, mNetworkName, mCreativeId);
    }

    @Override
    public void onClientShowingLimitation(String showPlacement, String limitation) {
        // While the banner is not ready, the limitation gets extra detail appended before it is
        // reported. Unlike clientInvokingShowAd, nothing is passed on to the base class.
        if (!isReady()) {
            limitation = appendLimitation(limitation);
        }
        AdEventReporter.reportAdShow("banner", mAdUnitId, showPlacement, limitation);

    }
}
