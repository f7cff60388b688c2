/*
 * Static helpers that pass settings to PubMatic OpenWrap. A Play Store URL built from the app's
 * package name is set as application info. Local extra parameters on each MAX banner, interstitial
 * or rewarded ad switch OpenWrap test mode and response debugging on or off.
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Handles static configuration needed for MAX & PubMatic (OpenWrap) ads.
 */
public class MaxAdConfigurator {

    public static void setStoreUrlFromPackage(Context context) {
        String packageName = context.getPackageName();
        String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        applyStoreUrl(storeUrl);
    }

    /**
     * Delegates unchanged to setBannerTestMode.
     */
    public static void enableBannerTestMode(MaxAdView adView, boolean enable) {
        setBannerTestMode(adView, enable);
    }

    /**
     * A malformed URL is caught, but setApplicationInfo still runs, with an info object that has
     * no store URL.
     */
    private static void applyStoreUrl(String storeUrl) {
        POBApplicationInfo appInfo = new POBApplicationInfo();
        try {
            URL url = new URL(storeUrl);
            appInfo.setStoreURL(url);
        } catch (MalformedURLException e) {
            // Invalid URL: the store URL is left unset.
        }
        OpenWrapSDK.setApplicationInfo(appInfo);
    }

    /**
     * Both flags always get the same value, so test mode and response debugging are switched
     * together; the two methods below apply the same pair to their ad types.
     */
    public static void setBannerTestMode(MaxAdView adView, boolean enable) {
        adView.setLocalExtraParameter("pm_test_mode", enable);
        adView.setLocalExtraParameter("pm_enable_response_debugging", enable);
    }

    public static void setInterstitialTestMode(MaxInterstitialAd interstitialAd, boolean enable) {
        interstitialAd.setLocalExtraParameter("pm_test_mode", enable);
        interstitialAd.setLocalExtraParameter("pm_enable_response_debugging", enable);
    }

    public static void setRewardedTestMode(MaxRewardedAd rewardedAd, boolean enable) {
        rewardedAd.setLocalExtraParameter("pm_test_mode", enable);
        rewardedAd.setLocalExtraParameter("pm_enable_response_debugging", enable);
    }
}
