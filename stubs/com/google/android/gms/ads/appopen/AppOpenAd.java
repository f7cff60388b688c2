/**
 * Stand-in for the Google Mobile Ads app open ad: serves a house ad, see {@link HouseFullScreenAd};
 * it has no paid event, so a show reports showed, then dismissed.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.HouseFullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends HouseFullScreenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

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
        loadHouseAd(adUnitId, () -> loadCallback.onAdLoaded(new AppOpenAd()),
                error -> loadCallback.onAdFailedToLoad(error));
    }

    public void show(Activity activity) {
        showHouseAd(activity, () -> { });
    }
}
