/*
 * Runs interstitials on the Google Mobile Ads SDK. Loads and shows are queued onto the activity's
 * UI thread. Each load creates a new AdLoadCallback, which writes the ad and the retry state back
 * into this object's package-private fields. A connectivity monitor started in the constructor
 * cancels pending retries when the network drops and reloads when it returns after failures.
 * destroyAd stops the monitor and drops pending work.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adsdk.android.ads.analytics.ConnectivityMonitor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.safedk.android.internal.special.SpecialsBridge;

public class GoogleInterstitialAdHelper extends OxInterstitialAdHelper {

    /**
     * Loaded ad, null while none is ready
     */
    InterstitialAd interstitialAd;

    /**
     * Number of consecutive failed load attempts
     */
    int retryCount;

    /**
     * Main-thread handler for delayed reloads
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reloads the ad when the network comes back
     */
    private final ConnectivityMonitor networkMonitor;

    public GoogleInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);

        networkMonitor = new ConnectivityMonitor(activity);
        // Listening begins at construction and ends only in destroyAd.
        networkMonitor.startListening(this::onNetworkChanged);
    }

    @Override
    public void destroyAd() {

        interstitialAd = null;

        // A null token removes every pending backoff retry posted by AdLoadCallback.
        handler.removeCallbacksAndMessages(null);

        networkMonitor.stopListening();

        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }

    @Override
    protected void loadAdInternal(String loadPlacement) {
        // Without an activity nothing is queued and no request is reported.
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(() -> loadAdNow(loadPlacement));
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String showPlacement) {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(() -> showAdNow(showPlacement));
    }

    private void showAdNow(String showPlacement) {
        if (!isReady()) {
            // The base class appends the showing limitation to this exact message before
            // reporting.
            clientInvokingShowAd(showPlacement, "Ad Not Ready");
            return;
        }

        //Report ad show
        clientInvokingShowAd(showPlacement, null);

        SpecialsBridge.interstitialAdShow(interstitialAd, mActivity);

        // Records mShowPlacement and reports showing; the full-screen and paid-event callbacks
        // read that placement.
        super.showAd(showPlacement);
    }

    private void onNetworkChanged(boolean networkAvailable) {

        if (!networkAvailable) {

            // retryCount is kept, so the next reconnect still sees an earlier failure and reloads.
            handler.removeCallbacksAndMessages(null);

        } else if (retryCount != 0) {

            // A nonzero count means loads have failed since the last success, including after the
            // six retries are used up; pending retries are dropped so only the immediate load
            // below runs.
            handler.removeCallbacksAndMessages(null);

            if (mReload) {
                retryCount = 0;
                // Reuses the placement of the last load, with the counter reset so backoff starts
                // over at 2 s.
                loadAdInternal(mLoadPlacement);
            }
        }
    }

    private void loadAdNow(String loadPlacement) {

        // Records placement, status and request time, and reports the request, before the SDK
        // call, so load durations count from here.
        super.loadAdInternal(loadPlacement);

        AdRequest adRequest = new AdRequest.Builder().build();
        // A new callback for each request carries that request's placement.
        InterstitialAd.load(mActivity, mAdUnitId, adRequest, new AdLoadCallback(this, loadPlacement));
    }
}
