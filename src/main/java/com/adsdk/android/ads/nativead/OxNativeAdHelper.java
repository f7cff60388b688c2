package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.AdLog;
import com.adsdk.android.ads.base.AdPresenter;
import com.adsdk.android.ads.base.BaseAd;

/**
 * Base helper for loading and showing native ads.
 */
public abstract class OxNativeAdHelper extends BaseAd implements AdPresenter {

    private static final String TAG = "OxNativeAd";
    /**
     * When ad is loaded, use this listener to notify ad element status to the client.
     */
    private NativeAdListener mAdListener;

    /**
     * The view binder that connect ad element to concrete view object.
     */
    protected ViewBinder mViewBinder;

    /**
     * An internal implementation of {@link com.adsdk.android.ads.nativead.NativeAdEventAdapter},for use when ad is loaded/displayed/clicked/closed, etc.
     */
    protected NativeAdEventAdapter mInternalAdListener = new NativeAdEventAdapter() {

        @Override
        public void onAdLoaded(String adUnitId, String placement, long loadDuration, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad loaded for " + adUnitId);

            // Kept so that showAd can report the network and creative of the ad that is currently
            // loaded.
            mNetworkName = networkName;
            mCreativeId = creativeId;

            mAdStatus = "Ad load success";
            if (null != mAdListener) {
                mAdListener.onAdLoaded();
            }

            AdEventReporter.reportAdLoaded("native", adUnitId, placement, loadDuration, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String error, String placement, long loadDuration) {
            AdLog.logDebugTagged(TAG, "Ad failed to load for " + adUnitId + ", error info: " + error);

            mAdStatus = "Ad load failed";
            if (null != mAdListener) {
                mAdListener.onAdLoadFailed(adUnitId, error);
            }

            // This and the later tracker reports use the helper's mAdUnitId, not the adUnitId
            // argument.
            AdEventReporter.reportAdFailed("native", mAdUnitId, placement, error, loadDuration);
        }

        @Override
        public void onAdDisplayed(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad displayed for " + adUnitId);

            mAdStatus = "Ad has already shown";
            // The impression start time; close reports measure impression duration from it.
            mShowingTimestamp = System.currentTimeMillis();

            if (null != mAdListener) {
                mAdListener.onAdDisplayed();
            }

            AdEventReporter.reportAdImpression("native", mAdUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
        }

        @Override
        public void onAdClicked(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
            AdLog.logDebugTagged(TAG, "Ad clicked for " + adUnitId);

            if (null != mAdListener) {
                mAdListener.onAdClicked();
            }

            AdEventReporter.reportAdClick("native", mAdUnitId, placement, size, networkName, waterfallName, networkResponses, creativeId, revenue);
        }

        @Override
        public void onAdClosed(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long showingDuration) {
            if (null != mAdListener) {
                mAdListener.onAdClosed();
            }
            AdEventReporter.reportAdClose("native", mAdUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, showingDuration);
        }

        @Override
        public void onAdOpened() {
            // The base onAdOpened runs first, then the client receives onAdOpened.
            super.onAdOpened();
            if (null != mAdListener) {
                mAdListener.onAdOpened();
            }
        }
    };

    /**
     * Constructor, need to pass reference to current activity and adUnitId.
     *
     * @param activity An activity instance to create this helper associate to.
     * @param adUnitId The native ad unit id that retrieves ad from.
     */
    protected OxNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public static OxNativeAdHelper createAd(Activity activity, final String adUnitId) {
        // Platform 0 selects MAX; any other value falls back to Google.
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return new MaxNativeAdHelper(activity, adUnitId);
        }
        return new GoogleNativeAdHelper(activity, adUnitId);
    }

    /**
     * Call this method once upon client invoking showAd.
     * <p/>
     *
     * @param adPlacement The ad placement for show to.
     * @param limitation  The limitation of this client showing invocation, can be {@code null}.
     *                    If this value is {@code null}, it means that this client can actually show this ad now.
     */
    @Override
    protected void clientInvokingShowAd(String adPlacement, String limitation) {
        // Only the exact "Ad Not Ready" text gets detail appended. Other limitations, and null,
        // pass through unchanged.
        if ("Ad Not Ready".equals(limitation)) {
            limitation = appendLimitation(limitation);
        }
        AdEventReporter.reportAdShow("native", mAdUnitId, adPlacement, limitation);
        super.clientInvokingShowAd(adPlacement, limitation);
    }

    /**
     * Destroy ad, release all cached resources.
     */
    @Override
    public void destroyAd() {
        AdLog.logDebugTagged(TAG, "destroy ad for " + mAdUnitId);

        // Drops the client listener so no callbacks reach it after destroy. Subclasses release
        // their own ad objects before calling this.
        mAdListener = null;

        mAdStatus = "Ad is idle";
    }

    /**
     * Internal method to load ad, some initialization work should do in subclass.
     */
    @Override
    protected void loadAdInternal(final String adPlacement) {
        AdLog.logDebugTagged(TAG, "Loading ad for " + mAdUnitId);

        mAdStatus = "Ad is loading";

        // Every load-duration report measures from this timestamp.
        mRequestTimestamp = System.currentTimeMillis();

        AdEventReporter.reportAdRequest("native", mAdUnitId, adPlacement);
    }

    @Override
    public void onClientShowingLimitation(final String limitation) {
        onClientShowingLimitation(null, limitation);
    }

    public void setAdListener(final NativeAdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Set view binder.
     *
     * @param viewBinder The view binder instance contains the bindings between view and ad elements.
     */
    public void setViewBinder(final ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    /**
     * Show ad on the given container.
     *
     * @param adContainer Ad container to show ad on, contains all the view bind through {@link ViewBinder} object.
     * @param adPlacement The ad placement for show to.
     */
    public void showAd(ViewGroup adContainer, String adPlacement) {
        AdLog.logDebugTagged(TAG, String.format("show ad for %s", mAdUnitId));

        // Stored so that revenue logged later carries the show placement instead of the load
        // placement.
        mShowPlacement = adPlacement;

        AdEventReporter.reportAdShowing("native", mAdUnitId, adPlacement, mNetworkName, mCreativeId);
    }

    @Override
    public void onClientShowingLimitation(String adPlacement, final String limitation) {
        // Unlike clientInvokingShowAd, this appends detail whenever isReady is false, even when
        // the limitation is null or has other text.
        String realLimitation = limitation;
        if (!isReady()) {
            realLimitation = appendLimitation(limitation);
        }
        AdEventReporter.reportAdShow("native", mAdUnitId, adPlacement, realLimitation);
    }
}
