/*
 * Base for the MREC helpers: createAd picks the concrete subclass, and subclasses call
 * mInternalAdListener from their network callbacks. Each internal callback logs the event, updates
 * mAdStatus and, on load, the stored network and creative. It then forwards the event to the
 * client's MrecAdListener, if one is set, and reports an analytics event tagged "mrec".
 * loadAdInternal stamps mRequestTimestamp, from which subclasses compute load durations, and
 * showAd records mShowPlacement, which later display, click and revenue reports use. Subclasses
 * call these supers at the start of a load and after attaching the view.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.AdLog;
import com.adsdk.android.ads.base.AdPresenter;
import com.adsdk.android.ads.base.BaseAd;

public abstract class OxMrecAdHelper extends BaseAd implements AdPresenter {
    private static final String TAG = "OxMrecAd";
    private MrecAdListener mAdListener;
    /**
     * Every forward checks mAdListener for null, so clearing it in destroyAd or passing null to
     * setAdListener silences client callbacks while the analytics reports continue.
     */
    protected MrecInternalAdListener mInternalAdListener = new MrecInternalAdListener() {
        @Override
        public void onAdLoaded(String adUnitId, String placement, long loadDuration, String size,
                               String networkName, String waterfallName, int networkResponses,
                               long latencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad loaded for " + adUnitId);
            // Stored so showAd can report the network and creative of the loaded ad.
            mNetworkName = networkName;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";

            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }

            AdEventReporter.reportAdLoaded("mrec", adUnitId, placement,
                    loadDuration, size, networkName, waterfallName, networkResponses, latencyMillis,
                    creativeId, revenue);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String error, String placement, long loadDuration) {
            AdLog.logDebugTagged(TAG, "Ad failed to load for " + adUnitId + ", error info: " + error);
            mAdStatus = "Ad load failed";

            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(adUnitId, error);
            }
            // The failure is reported under this helper's mAdUnitId, while the client receives the
            // unit id passed in.
            AdEventReporter.reportAdFailed("mrec", mAdUnitId, placement, error, loadDuration);
        }

        @Override
        public void onAdDisplayed(String adUnitId, String placement, String size,
                                  String networkName, String waterfallName, int networkResponses,
                                  long latencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad displayed for " + adUnitId);
            mAdStatus = "Ad has already shown";

            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }

            AdEventReporter.reportAdImpression("mrec", mAdUnitId, placement, size,
                    networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);

        }

        @Override
        public void onAdClicked(String adUnitId, String placement, String size,
                                String networkName, String waterfallName, int networkResponses,
                                String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            AdEventReporter.reportAdClick("mrec", mAdUnitId, placement, size,
                    networkName, waterfallName, networkResponses, creativeId, revenue);
        }

        @Override
        public void onAdCollapsed() {
            if (mAdListener != null) {
                mAdListener.onAdCollapsed();
            }
        }

        @Override
        public void onAdExpanded() {
            if (mAdListener != null) {
                mAdListener.onAdExpanded();
            }
        }

        @Override
        public void onAdOpened() {
            if (null != mAdListener) {
                mAdListener.onAdOpened();
            }
        }
    };

    public static OxMrecAdHelper createAd(Activity activity, String adUnitId) {
        final int mediationPlatform =
                OxAdSdkManager.getInstance().getMediationPlatform(activity);
        // A mediation platform value of 0 yields the MAX helper; any other value yields the AdMob
        // helper.
        if (0 == mediationPlatform) {
            return new MaxMrecAdHelper(activity, adUnitId);
        }
        return new AdMobMrecHelper(activity, adUnitId);
    }

    protected OxMrecAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected void clientInvokingShowAd(String placement, String error) {
        // Only the "Ad Not Ready" error is passed through appendLimitation before reporting; a
        // null or any other error goes out unchanged.
        if ("Ad Not Ready".equals(error)) {
            error = appendLimitation(error);
        }
        AdEventReporter.reportAdShow("mrec", mAdUnitId, placement, error);
        super.clientInvokingShowAd(placement, error);
    }

    @Override
    public void destroyAd() {
        AdLog.logDebugTagged(TAG, "destroy ad for " + mAdUnitId);
        // Subclasses call this after releasing their view; it clears the client listener and marks
        // the helper idle.
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }

    @Override
    protected void loadAdInternal(String loadPlacement) {
        AdLog.logDebugTagged(TAG, "Loading ad for " + mAdUnitId);
        mAdStatus = "Ad is loading";
        // Start time for the load durations reported by the subclass callbacks.
        mRequestTimestamp = System.currentTimeMillis();
        AdEventReporter.reportAdRequest("mrec", mAdUnitId, loadPlacement);
    }

    @Override
    public void onClientShowingLimitation(String limitation) {
        onClientShowingLimitation(null, limitation);
    }

    @Override
    public void onClientShowingLimitation(String placement, String error) {
        // Unlike clientInvokingShowAd, this appends the limitation to any error whenever the ad is
        // not ready, and it does not notify the superclass.
        if (!isReady()) {
            error = appendLimitation(error);
        }
        AdEventReporter.reportAdShow("mrec", mAdUnitId, placement, error);
    }

    /**
     * 设置 Mrec callback。
     * @param listener MrecAdListener 实例
     */
    public void setAdListener(MrecAdListener listener) {
        mAdListener = listener;
    }

    public void showAd(ViewGroup adContainer, String placement) {
        AdLog.logDebugTagged(TAG, "show ad for " + mAdUnitId);
        // Set before reporting, so callbacks that fire after this show carry this placement.
        mShowPlacement = placement;
        AdEventReporter.reportAdShowing("mrec", mAdUnitId, placement, mNetworkName, mCreativeId);
    }

    /**
     * AdMobMrecHelper implements these as AdView resume and pause.
     */
    public abstract void startAutoRefresh();
    public abstract void stopAutoRefresh();
}
