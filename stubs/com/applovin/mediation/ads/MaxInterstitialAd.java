/** Stand-in for the mediation SDK's interstitial ad: serves a house ad, answering on the main looper. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxInterstitialAd {
    private static final String TAG = "HouseAdSdk";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    /** Kept as given; the house ad does not use them. */
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile MaxAd loadedAd;
    private volatile boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** Answers later on the main looper: loaded, or failed when the unit id is null or empty. */
    public void loadAd() {
        long requestedAt = SystemClock.elapsedRealtime();
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("Ad unit id is null or empty"));
                }
                return;
            }
            loadedAd = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL, null,
                    SystemClock.elapsedRealtime() - requestedAt);
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    /** True from a successful load until the ad is shown or destroyed. */
    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    /** Plays the whole show later on the main looper: displayed, revenue paid, hidden. */
    public void showAd(String placement) {
        MaxAd loaded = loadedAd;
        if (loaded == null || destroyed) {
            Log.w(TAG, "showAd called before an ad was loaded; ignored");
            return;
        }
        loadedAd = null;
        MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL, placement,
                loaded.getWaterfall().getLatencyMillis());
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    /** Drops the loaded ad and any pending answer; nothing is called back afterwards. */
    public void destroy() {
        destroyed = true;
        loadedAd = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
