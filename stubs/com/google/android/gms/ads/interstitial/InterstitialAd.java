/** Stand-in for the Google Mobile Ads interstitial: a house ad, see {@link HouseFullScreenAd}. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.HouseFullScreenAd;

/**
 * Loads a house ad by unit ID, ignoring the context and request that the real SDK uses.
 */
public class InterstitialAd extends HouseFullScreenAd.Paid {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        loadHouseAd(adUnitId, () -> loadCallback.onAdLoaded(new InterstitialAd()),
                error -> loadCallback.onAdFailedToLoad(error));
    }

    public void show(Activity activity) {
        showHouseAd(activity, () -> { });
    }
}
