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

    /**
     * A mediation platform of 0 gives MaxInterstitialHelper; every other value gives
     * GoogleInterstitialAdHelper.
     */
    public static OxInterstitialAdHelper createAd(Activity activity, String adUnitId) {
        int mediationPlatform = OxAdSdkManager.getInstance().getMediationPlatform(activity);

        if (mediationPlatform == 0) {
            return new MaxInterstitialHelper(activity, adUnitId);
        }

        return new GoogleInterstitialAdHelper(activity, adUnitId);
    }

    protected OxInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        // Each callback updates status, tells the client listener if one is set, then reports the
        // event. Going by the log lines: reportFullEvent is load success, reportLoadEvent load
        // failure, reportDisplayEvent display, reportTimingEvent display failure, reportErrorEvent
        // click and reportRevenueEvent close.
        mInternalAdListener = new InternalAdListenerAdapter() {

            @Override
            public void reportFullEvent(String s, String s1, long l, String s2, String s3, String s4, int i, long l1, String s5, double v) {
                AdLog.logDebugTagged(TAG, "Ad loaded for " + s);

                // Kept so showAd can attach network and creative to the showing event.
                mNetworkName = s3;
                mCreativeId = s5;
                mAdStatus = "Ad load success";

                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }

                //Report event
                AdEventReporter.reportAdLoaded("interstitial", s, s1, l, s2, s3, s4, i, l1, s5, v);
            }

            @Override
            public void reportLoadEvent(String s, String error, String loadPlacement, long inQueueMillis) {
                AdLog.logDebugTagged(TAG, "Ad failed to load for " + s + ", error info: " + error);

                mAdStatus = "Ad load failed";

                // Once a failed load has started automatic retries, later load failures reach only
                // the reporter, not the client, until loadAd is called again.
                if (mAdListener != null && !mIsReloadingInLoadFailed) {
                    mAdListener.onAdLoadFailed(s, error);
                }

                AdEventReporter.reportAdFailed("interstitial", mAdUnitId, loadPlacement, error, inQueueMillis);
            }

            @Override
            public void reportDisplayEvent(String s, String s1, String s2, String s3, String s4, int i, long l, String s5, double v) {
                AdLog.logDebugTagged(TAG, "Ad displayed for " + s);

                mAdStatus = "Ad has already shown";
                mShowingTimestamp = System.currentTimeMillis();

                if (mAdListener != null) {
                    mAdListener.onAdDisplayed();
                }

                //Report event
                AdEventReporter.reportAdImpression("interstitial", mAdUnitId, s1, s2, s3, s4, i, l, s5, v);
            }

            @Override
            public void reportTimingEvent(String s, String error, String showPlacement, String s2, String s3, String s4, int i, String s5, long inQueueMillis) {
                AdLog.logDebugTagged(TAG, "Ad display failed for " + s + ", error info: " + error);

                // Same rule for display failures: after a failed display starts a reload, further
                // display failures are not passed to the client.
                if (mAdListener != null && !mIsReloadingInDisplayFailed) {
                    mAdListener.onAdDisplayFailed(s, error);
                }

                AdEventReporter.reportAdShowFailed("interstitial", mAdUnitId, showPlacement, s2, s3, s4, i, s5, error, inQueueMillis);
            }

            @Override
            public void reportErrorEvent(String s, String s1, String s2, String s3, String s4, int i, String s5, double v) {
                AdLog.logDebugTagged(TAG, "Ad clicked for " + s);

                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }

                //Report event
                AdEventReporter.reportAdClick("interstitial", mAdUnitId, s1, s2, s3, s4, i, s5, v);
            }

            @Override
            public void reportRevenueEvent(String s, String s1, String s2, String s3, String s4, int i, long l, String s5, double v, long inQueueMillis) {
                AdLog.logDebugTagged(TAG, "Ad closed for " + s);
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }

                AdEventReporter.reportAdClose("interstitial", mAdUnitId, s1, s2, s3, s4, i, l, s5, v, inQueueMillis);
            }
        };
    }

    @Override
    protected void clientInvokingShowAd(String showPlacement, String message) {

        // Only the not-ready message gets the limitation text; a null message, used when the show
        // goes ahead, passes through unchanged.
        if ("Ad Not Ready".equals(message)) {
            message = appendLimitation(message);
        }

        AdEventReporter.reportAdShow("interstitial", mAdUnitId, showPlacement, message);

        super.clientInvokingShowAd(showPlacement, message);
    }

    /**
     * Only the client listener is cleared, so callbacks that still arrive are reported but reach
     * no client.
     */
    @Override
    public void destroyAd() {
        AdLog.logDebugTagged(TAG, "destroy ad for " + mAdUnitId);

        mAdListener = null;
        mAdStatus = "Ad is idle";
    }

    @Override
    public void loadAd() {
        loadAd(null);
    }

    /**
     * A client-started load clears both reload flags so its failures reach the client again;
     * internal retries call loadAdInternal and keep the flags.
     */
    @Override
    public void loadAd(String loadPlacement) {
        mIsReloadingInLoadFailed = false;
        mIsReloadingInDisplayFailed = false;
        super.loadAd(loadPlacement);
    }

    /**
     * The request time stored here is what load, failure and display-failure durations count from.
     */
    @Override
    protected void loadAdInternal(String loadPlacement) {
        AdLog.logDebugTagged(TAG, "Loading ad for " + mAdUnitId);

        mLoadPlacement = loadPlacement;
        mAdStatus = "Ad is loading";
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
        String errorMessage = limitationMessage;
        // The limitation text is added only when no ad is ready.
        if (!isReady()) {
            errorMessage = appendLimitation(limitationMessage);
        }

        AdEventReporter.reportAdShow("interstitial", mAdUnitId, showPlacement, errorMessage);
    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    public void setReloadAfterFailed(boolean mReload) {
        this.mReload = mReload;
    }

    /**
     * Reports only; subclasses show the ad first and then call this. The stored placement is used
     * by later display, close, failure and paid events.
     */
    public void showAd(String showPlacement) {
        AdLog.logDebugTagged(TAG, "show ad for " + mAdUnitId);

        mShowPlacement = showPlacement;
        AdEventReporter.reportAdShowing("interstitial", mAdUnitId, showPlacement, mNetworkName, mCreativeId);
    }
}
