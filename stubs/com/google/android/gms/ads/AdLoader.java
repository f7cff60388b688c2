/**
 * Stand-in for the Google Mobile Ads native loader: serves a house NativeAd. A load answers later
 * on the main looper, with the ad to the forNativeAd listener or the error to the AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final String mAdUnitId;
    private final NativeAd.OnNativeAdLoadedListener mNativeAdListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mNativeAdListener = builder.mNativeAdListener;
        mAdListener = builder.mAdListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(new LoadAdError("Ad unit id is empty or null."));
                }
            } else if (mNativeAdListener != null) {
                mNativeAdListener.onNativeAdLoaded(new NativeAd(mAdListener));
            }
        });
    }

    public static class Builder {

        private final String mAdUnitId;
        private NativeAd.OnNativeAdLoadedListener mNativeAdListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mNativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            mAdListener = adListener;
            return this;
        }

        /** The house ad takes no options. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
