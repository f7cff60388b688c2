/**
 * Part of the stand-in, not a Google Mobile Ads class: the house-ad load and show that the
 * full-screen ad stand-ins share. Load and show answer later on the main looper; a show reports
 * showed, the paid event (for a {@link Paid} ad), what the format adds, then dismissed (the house
 * ad closes at once). An ad shows once; a second show, or one without an activity, fails to show.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public abstract class HouseFullScreenAd {

    private static final int ERROR_AD_REUSED = 1;
    private static final int ERROR_NO_ACTIVITY = 2;

    private FullScreenContentCallback mFullScreenContentCallback;
    OnPaidEventListener mOnPaidEventListener;
    private boolean mShown;

    /** A full-screen ad that also tells where it came from and reports what its impression paid. */
    public abstract static class Paid extends HouseFullScreenAd {

        private final ResponseInfo mResponseInfo = new ResponseInfo();

        public ResponseInfo getResponseInfo() {
            return mResponseInfo;
        }

        public void setOnPaidEventListener(OnPaidEventListener listener) {
            mOnPaidEventListener = listener;
        }
    }

    /** Answers later on the main looper: loaded, or failed when the ad unit id is null or empty. */
    protected static void loadHouseAd(String adUnitId, Runnable onLoaded,
                                      Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                onFailed.accept(new LoadAdError("Ad unit id is empty or null."));
            } else {
                onLoaded.run();
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    /** Answers later on the main looper; whileShown runs after the paid event, before dismissed. */
    protected void showHouseAd(Activity activity, Runnable whileShown) {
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
            whileShown.run();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
