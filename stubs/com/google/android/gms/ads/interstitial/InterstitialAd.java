/**
 * Stand-in for the Google Mobile Ads interstitial: serves a house ad. Load and show answer later
 * on the main looper; a show reports showed, the paid event, then dismissed (the house ad closes
 * at once). An ad shows once; a second show, or one without an activity, fails to show.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {

    private static final int ERROR_AD_REUSED = 1;
    private static final int ERROR_NO_ACTIVITY = 2;

    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private FullScreenContentCallback mFullScreenContentCallback;
    private OnPaidEventListener mOnPaidEventListener;
    private boolean mShown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError("Ad unit id is empty or null."));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = mFullScreenContentCallback;
            AdError error = null;
            if (mShown) {
                error = new AdError(ERROR_AD_REUSED, "The ad has already been shown.");
            } else if (activity == null) {
                error = new AdError(ERROR_NO_ACTIVITY, "No activity to show the ad in.");
            }
            if (error != null) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(error);
                }
                return;
            }
            mShown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (mOnPaidEventListener != null) {
                mOnPaidEventListener.onPaidEvent(new AdValue());
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
