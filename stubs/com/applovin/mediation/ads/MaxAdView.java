/** Stand-in for the mediation SDK's banner/MREC view: a FrameLayout serving a house ad. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded view reports its impression (displayed, then revenue) once it is attached to a window,
 * and a click on it reports onAdClicked. Auto-refresh is on until stopped; the flag is only kept,
 * the house ad is not reloaded by a timer.
 */
public class MaxAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private boolean autoRefreshEnabled = true;
    private MaxAd loadedAd;
    private boolean displayReported;
    private boolean destroyed;

    /** A banner view. */
    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setOnClickListener(v -> {
            if (loadedAd != null && !destroyed && listener != null) {
                listener.onAdClicked(loadedAd);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public String getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public Object getLocalExtraParameter(String key) {
        return localExtraParameters.get(key);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void startAutoRefresh() {
        autoRefreshEnabled = true;
    }

    public void stopAutoRefresh() {
        autoRefreshEnabled = false;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled;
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
            loadedAd = new MaxAd(adUnitId, format, placement, SystemClock.elapsedRealtime() - requestedAt);
            displayReported = false;
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
            reportDisplayIfShown();
        });
    }

    /** Stops all answers; the view reports nothing afterwards. */
    public void destroy() {
        destroyed = true;
        loadedAd = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayIfShown();
    }

    /** Reports a loaded ad's impression once, after it is both loaded and attached to a window. */
    private void reportDisplayIfShown() {
        MaxAd ad = loadedAd;
        if (ad == null || displayReported || destroyed || !isAttachedToWindow()) {
            return;
        }
        displayReported = true;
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
        });
    }
}
