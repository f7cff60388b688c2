/**
 * Stand-in for the Google Mobile Ads app open ad: serves a house ad. Load and show answer later on
 * the main looper; a show reports showed, then dismissed (the house ad closes at once). An ad
 * shows once; a second show, or one without an activity, fails to show.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private static final int ERROR_AD_REUSED = 1;
    private static final int ERROR_NO_ACTIVITY = 2;

    private FullScreenContentCallback mFullScreenContentCallback;
    private boolean mShown;

    private AppOpenAd() {
    }

    /** The loaded ad or the error of one app open ad load. */
    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /** The house ad fits any orientation, so the orientation asked for changes nothing. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError("Ad unit id is empty or null."));
            } else {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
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
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
