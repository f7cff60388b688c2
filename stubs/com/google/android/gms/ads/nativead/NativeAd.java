/**
 * Stand-in for the Google Mobile Ads native ad: a house ad with a headline, a body and a call to
 * action but no icon. Its impression (once) and clicks, seen by the NativeAdView showing it, go to
 * the AdListener of the loader that loaded it; the impression also pays the paid event.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {

    private static final String HEADLINE = "House ad";
    private static final String BODY = "An ad served by the app itself.";
    private static final String CALL_TO_ACTION = "Open";

    private final AdListener mAdListener;
    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private OnPaidEventListener mOnPaidEventListener;
    private boolean mImpressionRecorded;
    private boolean mDestroyed;

    /** A loaded ad, reporting to the given listener (null: to none). */
    public NativeAd(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Receives each native ad an AdLoader loads. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() {
        return HEADLINE;
    }

    public String getBody() {
        return BODY;
    }

    public String getCallToAction() {
        return CALL_TO_ACTION;
    }

    /** The house ad has no icon. */
    public Image getIcon() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /** The ad reports nothing afterwards. */
    public void destroy() {
        mDestroyed = true;
    }

    void recordImpression() {
        if (mDestroyed || mImpressionRecorded) {
            return;
        }
        mImpressionRecorded = true;
        if (mAdListener != null) {
            mAdListener.onAdImpression();
        }
        if (mOnPaidEventListener != null) {
            mOnPaidEventListener.onPaidEvent(new AdValue());
        }
    }

    void recordClick() {
        if (mDestroyed || mAdListener == null) {
            return;
        }
        mAdListener.onAdClicked();
        mAdListener.onAdOpened();
    }
}
