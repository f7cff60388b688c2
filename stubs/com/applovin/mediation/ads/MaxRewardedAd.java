/** Stand-in for the mediation SDK's rewarded ad: one per unit id, serves a house ad with a reward. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final String TAG = "HouseAdSdk";
    /** The reward every completed house ad grants. */
    private static final String REWARD_LABEL = "reward";
    private static final int REWARD_AMOUNT = 1;
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    /** Kept as given; the house ad does not use them. */
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile MaxAd loadedAd;
    private volatile boolean destroyed;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The same object for the same unit id until it is destroyed. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (INSTANCES) {
            MaxRewardedAd ad = INSTANCES.get(adUnitId);
            if (ad == null) {
                ad = new MaxRewardedAd(adUnitId);
                INSTANCES.put(adUnitId, ad);
            }
            return ad;
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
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
            loadedAd = new MaxAd(adUnitId, MaxAdFormat.REWARDED, null,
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

    /**
     * Plays the whole show later on the main looper: displayed, revenue paid, video started and
     * completed, user rewarded, hidden.
     */
    public void showAd(String placement) {
        MaxAd loaded = loadedAd;
        if (loaded == null || destroyed) {
            Log.w(TAG, "showAd called before an ad was loaded; ignored");
            return;
        }
        loadedAd = null;
        MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.REWARDED, placement,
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
                listener.onRewardedVideoStarted(ad);
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward(REWARD_LABEL, REWARD_AMOUNT));
                listener.onAdHidden(ad);
            }
        });
    }

    /** Drops the loaded ad and pending answers; the next getInstance gives a new object. */
    public void destroy() {
        destroyed = true;
        loadedAd = null;
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (INSTANCES) {
            if (INSTANCES.get(adUnitId) == this) {
                INSTANCES.remove(adUnitId);
            }
        }
    }
}
