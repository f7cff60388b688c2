/** Stand-in for the mediation SDK's native ad loader: serves a house native ad on the main looper. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

/** Revenue is paid when a loaded ad's view is attached to a window; destroy(ad) ends that ad. */
public class MaxNativeAdLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    /** Kept as given; the house ad does not use them. */
    private final Map<String, String> extraParameters = new HashMap<>();
    /** The ads this loader rendered and not yet destroyed, with their views. */
    private final Map<MaxAd, MaxNativeAdView> liveAds = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /** Loads into a view of the loader's own. */
    public void loadAd() {
        loadAd(null);
    }

    /** Answers later on the main looper: loaded into the view, or failed for a null or empty unit id. */
    public void loadAd(MaxNativeAdView view) {
        long requestedAt = SystemClock.elapsedRealtime();
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError("Ad unit id is null or empty"));
                }
                return;
            }
            MaxNativeAdView target = view != null ? view : new MaxNativeAdView(null, context);
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, placement,
                    SystemClock.elapsedRealtime() - requestedAt);
            liveAds.put(ad, target);
            target.bind(ad, this);
            if (listener != null) {
                listener.onNativeAdLoaded(target, ad);
            }
        });
    }

    /** Ends an ad this loader rendered: its view reports nothing more. Other ads are ignored. */
    public void destroy(MaxAd ad) {
        MaxNativeAdView view = liveAds.remove(ad);
        if (view != null) {
            view.unbind();
        }
    }

    void reportImpression(MaxAd ad) {
        if (liveAds.containsKey(ad) && revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    void reportClick(MaxAd ad) {
        if (liveAds.containsKey(ad) && listener != null) {
            listener.onNativeAdClicked(ad);
        }
    }
}
