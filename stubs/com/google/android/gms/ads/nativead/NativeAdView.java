/**
 * Stand-in for the Google Mobile Ads native ad view: a frame that, once its ad is set and it is
 * attached to a window, records the ad's impression; clicks on it or on its asset views record
 * a click.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NativeAd mNativeAd;

    public NativeAdView(Context context) {
        super(context);
        registerAsset(this);
    }

    public void setHeadlineView(View view) {
        registerAsset(view);
    }

    public void setBodyView(View view) {
        registerAsset(view);
    }

    public void setCallToActionView(View view) {
        registerAsset(view);
    }

    public void setIconView(View view) {
        registerAsset(view);
    }

    public void setMediaView(MediaView mediaView) {
        registerAsset(mediaView);
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        mHandler.post(this::recordImpressionIfVisible);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recorded after the attach pass, as the SDK does once the ad is on screen.
        mHandler.post(this::recordImpressionIfVisible);
    }

    private void registerAsset(View view) {
        if (view != null) {
            view.setOnClickListener(v -> {
                if (mNativeAd != null) {
                    mNativeAd.recordClick();
                }
            });
        }
    }

    private void recordImpressionIfVisible() {
        if (mNativeAd != null && isAttachedToWindow()) {
            mNativeAd.recordImpression();
        }
    }
}
