/**
 * Part of the stand-in, not an SDK class: the house-ad load, show and destroy that the interstitial
 * and rewarded ads share, answering on the main looper.
 */
package com.applovin.mediation.ads;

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

abstract class FullscreenHouseAd<L extends MaxAdListener> {
    private static final String TAG = "HouseAdSdk";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    private final MaxAdFormat format;
    /** Kept as given; the house ad does not use them. */
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private L listener;
    private MaxAdRevenueListener revenueListener;
    private volatile MaxAd loadedAd;
    private volatile boolean destroyed;

    FullscreenHouseAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(L listener) {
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
            loadedAd = new MaxAd(adUnitId, format, null, SystemClock.elapsedRealtime() - requestedAt);
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    /** True from a successful load until the ad is shown or destroyed. */
    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    /**
     * Plays the whole show later on the main looper: displayed, revenue paid, what the format adds
     * (see {@link #onShowing}), hidden.
     */
    public void showAd(String placement) {
        MaxAd loaded = loadedAd;
        if (loaded == null || destroyed) {
            Log.w(TAG, "showAd called before an ad was loaded; ignored");
            return;
        }
        loadedAd = null;
        MaxAd ad = new MaxAd(adUnitId, format, placement, loaded.getWaterfall().getLatencyMillis());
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
                onShowing(listener, ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /** Called between the paid revenue and onAdHidden of a show; nothing by default. */
    void onShowing(L listener, MaxAd ad) {
    }

    /** Drops the loaded ad and any pending answer; nothing is called back afterwards. */
    public void destroy() {
        destroyed = true;
        loadedAd = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
