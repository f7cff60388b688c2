/*
 * Shared base for interstitial helpers, independent of the mediation platform. createAd chooses
 * the concrete subclass from the platform setting. This class owns the client listener, the reload
 * flags and shared bookkeeping. Subclasses call loadAdInternal and showAd(String) through super to
 * record placement, status and timestamps and to report request and showing events. They then
 * drive their SDK and pass results into mInternalAdListener, which updates status, forwards to the
 * client listener and reports each event.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.AdLog;
import com.adsdk.android.ads.base.BaseAd;

/**
 * Base class for interstitial ads; the concrete type depends on the mediation platform.
 */
public abstract class OxInterstitialAdHelper extends BaseAd {
    private static final String TAG = "OxInterstitialAd";

    /**
     * Null until setAdListener and again after destroyAd; while null, the internal callbacks still
     * log and report.
     */
    private InterstitialAdListener mAdListener;

    /**
     * Listener for internal use.
     */
    protected InternalAdListenerAdapter mInternalAdListener;

    /**
     * Whether to reload the ad automatically if loading or showing failed.
     */
    protected boolean mReload = true;

    /**
     * Whether a reload after a failed load is in progress.
     */
    protected boolean mIsReloadingInLoadFailed = false;

    /**
     * Whether a reload after a failed display is in progress.
     */
    protected boolean mIsReloadingInDisplayFailed = false;

    public static OxInterstitialAdHelper createAd(Activity activity, String adUnitId) {
        int mediationPlatform = OxAdSdkManager.getInstance().getMediationPlatform(activity);

        // Platform 0 selects MaxInterstitialHelper; every other value selects
        // GoogleInterstitialAdHelper.
        if (mediationPlatform == 0) {
            return new MaxInterstitialHelper(activity, adUnitId);
        }

        return new GoogleInterstitialAdHelper(activity, adUnitId);
    }

    protected OxInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        // Each callback updates status, tells the client listener if one is set, then reports the
        // event.
        mInternalAdListener = new InternalAdListenerAdapter() {

            @Override
            public void onAdLoaded(String adUnitId, String placement, long loadDuration, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
                AdLog.logDebugTagged(TAG, "Ad loaded for " + adUnitId);

                // Kept so a later showAd can report the network and creative of the loaded ad.
                mNetworkName = networkName;
                mCreativeId = creativeId;
                mAdStatus = "Ad load success";

                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }

                //Report event
                AdEventReporter.reportAdLoaded("interstitial", adUnitId, placement, loadDuration, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, String error, String placement, long loadDuration) {
                AdLog.logDebugTagged(TAG, "Ad failed to load for " + adUnitId + ", error info: " + error);

                mAdStatus = "Ad load failed";

                // The client hears only about the failure of the request it started; retry
                // failures set mIsReloadingInLoadFailed and stay silent until loadAd clears it,
                // though every failure is still reported.
                if (mAdListener != null && !mIsReloadingInLoadFailed) {
                    mAdListener.onAdLoadFailed(adUnitId, error);
                }

                AdEventReporter.reportAdFailed("interstitial", mAdUnitId, placement, error, loadDuration);
            }

            @Override
            public void onAdDisplayed(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue) {
                AdLog.logDebugTagged(TAG, "Ad displayed for " + adUnitId);

                mAdStatus = "Ad has already shown";
                // Read later as the start of the showing duration in the close event.
                mShowingTimestamp = System.currentTimeMillis();

                if (mAdListener != null) {
                    mAdListener.onAdDisplayed();
                }

                //Report event
                AdEventReporter.reportAdImpression("interstitial", mAdUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
            }

            @Override
            public void onAdDisplayFailed(String adUnitId, String error, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, long failedDuration) {
                AdLog.logDebugTagged(TAG, "Ad display failed for " + adUnitId + ", error info: " + error);

                // As with load failures, a failure during an automatic reload after a display
                // failure is reported but not passed to the client.
                if (mAdListener != null && !mIsReloadingInDisplayFailed) {
                    mAdListener.onAdDisplayFailed(adUnitId, error);
                }

                AdEventReporter.reportAdShowFailed("interstitial", mAdUnitId, placement, size, networkName, waterfallName, networkResponses, creativeId, error, failedDuration);
            }

            @Override
            public void onAdClicked(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue) {
                AdLog.logDebugTagged(TAG, "Ad clicked for " + adUnitId);

                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }

                //Report event
                AdEventReporter.reportAdClick("interstitial", mAdUnitId, placement, size, networkName, waterfallName, networkResponses, creativeId, revenue);
            }

            @Override
            public void onAdClosed(String adUnitId, String placement, String size, String networkName, String waterfallName, int networkResponses, long latencyMillis, String creativeId, double revenue, long showingDuration) {
                AdLog.logDebugTagged(TAG, "Ad closed for " + adUnitId);
                // Status is left unchanged here; clearing the loaded ad is up to the subclass's
                // dismissal handling.
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }

                AdEventReporter.reportAdClose("interstitial", mAdUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, showingDuration);
            }
        };
    }

    @Override
    protected void clientInvokingShowAd(String showPlacement, String message) {

        // Only that exact text gets the limitation appended; a null message from a successful show
        // passes through unchanged.
        if ("Ad Not Ready".equals(message)) {
            message = appendLimitation(message);
        }

        AdEventReporter.reportAdShow("interstitial", mAdUnitId, showPlacement, message);

        super.clientInvokingShowAd(showPlacement, message);
    }

    @Override
    public void destroyAd() {
        AdLog.logDebugTagged(TAG, "destroy ad for " + mAdUnitId);

        // Dropping the client listener ends client callbacks, while the internal listener keeps
        // reporting any late events.
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }

    @Override
    public void loadAd() {
        loadAd(null);
    }

    @Override
    public void loadAd(String loadPlacement) {
        // Clearing both flags makes the failures of this new client request visible to the client
        // listener again.
        mIsReloadingInLoadFailed = false;
        mIsReloadingInDisplayFailed = false;
        super.loadAd(loadPlacement);
    }

    @Override
    protected void loadAdInternal(String loadPlacement) {
        AdLog.logDebugTagged(TAG, "Loading ad for " + mAdUnitId);

        // mLoadPlacement lets the Google helper reload with the same placement when the network
        // returns.
        mLoadPlacement = loadPlacement;
        mAdStatus = "Ad is loading";
        // Start time for load durations and for the display-failure duration.
        mRequestTimestamp = System.currentTimeMillis();
        AdEventReporter.reportAdRequest("interstitial", mAdUnitId, loadPlacement);
    }

    public abstract void showAd();

    @Override
    public void onClientShowingLimitation(String limitationMessage) {
        onClientShowingLimitation(null, limitationMessage);
    }

    @Override
    public void onClientShowingLimitation(String showPlacement, String limitationMessage) {
        // While an ad is ready the limitation message is reported as given; otherwise
        // appendLimitation extends it first, as for "Ad Not Ready".
        String errorMessage = limitationMessage;
        if (!isReady()) {
            errorMessage = appendLimitation(limitationMessage);
        }

        AdEventReporter.reportAdShow("interstitial", mAdUnitId, showPlacement, errorMessage);
    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    public void setReloadAfterFailed(boolean reload) {
        // Read by the load-failure, display-failure and network-return reload paths.
        mReload = reload;
    }

    /**
     * Subclasses call this after starting the show; the placement stored here labels the later
     * display, failure, close and revenue events.
     */
    public void showAd(String showPlacement) {
        AdLog.logDebugTagged(TAG, "show ad for " + mAdUnitId);

        mShowPlacement = showPlacement;
        AdEventReporter.reportAdShowing("interstitial", mAdUnitId, showPlacement, mNetworkName, mCreativeId);
    }
}
