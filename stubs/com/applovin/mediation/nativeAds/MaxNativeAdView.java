/** Stand-in for the mediation SDK's native ad view: the binder's layout filled with the house ad. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

/**
 * Without a binder the view is a single title line. Once it holds an ad and is attached to a
 * window it reports the impression to its loader once; a click on it (or its call to action)
 * reports a click.
 */
public class MaxNativeAdView extends FrameLayout {
    private static final String TITLE = "House ad";
    private static final String BODY = "An ad from the house network.";
    private static final String ADVERTISER = "House";
    private static final String CALL_TO_ACTION = "Open";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MaxNativeAdViewBinder binder;
    private final TextView defaultTitle;
    private MaxAd ad;
    private MaxNativeAdLoader loader;
    private boolean impressionReported;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder == null) {
            defaultTitle = new TextView(context);
            addView(defaultTitle);
        } else {
            defaultTitle = null;
            LayoutInflater.from(context).inflate(binder.layoutId, this, true);
        }
    }

    void bind(MaxAd ad, MaxNativeAdLoader loader) {
        this.ad = ad;
        this.loader = loader;
        impressionReported = false;
        OnClickListener click = v -> {
            if (this.ad != null) {
                this.loader.reportClick(this.ad);
            }
        };
        setOnClickListener(click);
        if (defaultTitle != null) {
            defaultTitle.setText(TITLE);
        } else {
            setText(binder.titleTextViewId, TITLE);
            setText(binder.bodyTextViewId, BODY);
            setText(binder.advertiserTextViewId, ADVERTISER);
            View callToAction = setText(binder.callToActionButtonId, CALL_TO_ACTION);
            if (callToAction != null) {
                callToAction.setOnClickListener(click);
            }
        }
        reportImpressionIfShown();
    }

    void unbind() {
        ad = null;
        loader = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpressionIfShown();
    }

    private View setText(int id, String text) {
        View view = (id == 0 || id == View.NO_ID) ? null : findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return view;
    }

    private void reportImpressionIfShown() {
        MaxAd shown = ad;
        MaxNativeAdLoader owner = loader;
        if (shown == null || impressionReported || !isAttachedToWindow()) {
            return;
        }
        impressionReported = true;
        mainHandler.post(() -> owner.reportImpression(shown));
    }
}
