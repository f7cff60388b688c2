/**
 * Stand-in for the Google Mobile Ads banner view: serves a house ad. A load answers later on the
 * main looper; a loaded view attached to a window reports one impression and its paid event; a
 * click on a loaded view reports clicked and opened.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private OnPaidEventListener mOnPaidEventListener;
    private ResponseInfo mResponseInfo;
    private boolean mImpressionReported;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> onClicked());
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.mWidthDp * density));
        setMinimumHeight(Math.round(adSize.mHeightDp * density));
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /** Null until an ad has loaded. */
    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void loadAd(AdRequest adRequest) {
        final String adUnitId = mAdUnitId;
        mHandler.post(() -> {
            if (mDestroyed) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(new LoadAdError("Ad unit id is empty or null."));
                }
                return;
            }
            mResponseInfo = new ResponseInfo();
            mImpressionReported = false;
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            reportImpressionIfVisible();
        });
    }

    /** The house ad does not refresh, so there is nothing to pause. */
    public void pause() {
    }

    /** The house ad does not refresh, so there is nothing to resume. */
    public void resume() {
    }

    /** Drops pending answers; the view reports nothing afterwards. */
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reported after the attach pass, as the SDK does once the ad is on screen.
        mHandler.post(this::reportImpressionIfVisible);
    }

    private void reportImpressionIfVisible() {
        if (mDestroyed || mResponseInfo == null || mImpressionReported || !isAttachedToWindow()) {
            return;
        }
        mImpressionReported = true;
        if (mAdListener != null) {
            mAdListener.onAdImpression();
        }
        if (mOnPaidEventListener != null) {
            mOnPaidEventListener.onPaidEvent(new AdValue());
        }
    }

    private void onClicked() {
        if (mDestroyed || mResponseInfo == null || mAdListener == null) {
            return;
        }
        mAdListener.onAdClicked();
        mAdListener.onAdOpened();
    }
}
