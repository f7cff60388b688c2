/*
 * Configures the ad registration SDK from manifest metadata and requests bid responses for banner,
 * MREC, interstitial and rewarded slots, passing each result to an ApsAdListener. initialize runs
 * setup on the UI thread and marks the class initialized only when an app id is present. Each
 * readXSlotId needs that setup to have run: it copies its slot id from metadata into a static
 * field and returns false if setup has not run or the id is empty. The matching loadX then builds
 * a size for that slot id and sends one request. All slot ids are static, so every caller shares
 * the last values read.
 */
package com.adsdk.android.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

public class ApsAdManager {
    /**
     * Set only by initializeSdk after a non-empty app id is found. Until then every readXSlotId
     * returns false without touching its slot field.
     */
    private static boolean initialized = false;
    /**
     * Each slot id stays null until its readXSlotId runs, and the load methods pass the current
     * value straight into DTBAdSize.
     */
    private static String bannerSlotId = null;
    private static String mrecSlotId = null;
    private static String interstitialSlotId = null;
    private static String rewardedSlotId = null;

    public static void initialize(Activity activity) {
        // runOnUiThread runs the task at once when called on the UI thread and queues it
        // otherwise. From a background thread, initialized can therefore still be false right
        // after this returns.
        activity.runOnUiThread(() -> {
            initializeSdk(activity);
        });
    }

    private static void initializeSdk(Activity activity) {
        String appId = getAppId(activity);
        // A missing or empty aps.appid leaves initialized false, so nothing is registered and
        // every slot read returns false.
        if(TextUtils.isEmpty(appId)) {
            return;
        }

        initialized = true;

        AdRegistration.getInstance(appId, activity);
        // Marks requests as going through MAX mediation and declares MRAID 1.0 to 3.0 under the
        // custom policy.
        DTBAdNetworkInfo dtbNetworkInfo = new DTBAdNetworkInfo(DTBAdNetwork.MAX);
        AdRegistration.setAdNetworkInfo(dtbNetworkInfo);
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    public static boolean readBannerSlotId(Context context) {
        if(!initialized) {
            return false;
        }

        // Overwrites the cached id on every call. If the key is gone, the field goes back to null
        // and the method returns false.
        bannerSlotId = readMetaValue(context, "aps.banner.slotid");
        if(TextUtils.isEmpty(bannerSlotId)) {
            return false;
        }

        return true;
    }

    public static void loadBanner(Context context, ApsAdListener listener) {
        // Tablets request the leaderboard size and phones the banner size (728×90 versus 320×50
        // dp), so the bid size matches the MAX ad view.
        MaxAdFormat adFormat = AppLovinSdkUtils.isTablet(context) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
        AppLovinSdkUtils.Size size = adFormat.getSize();

        // Uses whatever readBannerSlotId last stored, so that call should have returned true
        // first.
        DTBAdSize dtbAdSize = new DTBAdSize( size.getWidth(), size.getHeight(), bannerSlotId );
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(dtbAdSize);
        // Both outcomes are forwarded to the listener unchanged. A null listener means the result
        // is dropped.
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                if(listener != null) {
                    listener.onFailure(adError);
                }
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                if(listener != null) {
                    listener.onSuccess(dtbAdResponse);
                }
            }
        });
    }

    public static boolean readMrecSlotId(Context context) {
        if(!initialized) {
            return false;
        }

        mrecSlotId = readMetaValue(context, "aps.mrec.slotid");
        if(TextUtils.isEmpty(mrecSlotId)) {
            return false;
        }

        return true;
    }

    public static void loadMrec(Context context, ApsAdListener listener) {
        MaxAdFormat adFormat = MaxAdFormat.MREC;
        AppLovinSdkUtils.Size size = adFormat.getSize();

        // The size always comes from MaxAdFormat.MREC (300×250 dp), on any device.
        DTBAdSize dtbAdSize = new DTBAdSize( size.getWidth(), size.getHeight(), mrecSlotId );
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(dtbAdSize);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                if(listener != null) {
                    listener.onFailure(adError);
                }
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                if(listener != null) {
                    listener.onSuccess(dtbAdResponse);
                }
            }
        });
    }


    public static boolean readInterstitialSlotId(Context context) {
        if(!initialized) {
            return false;
        }

        interstitialSlotId = readMetaValue(context, "aps.interstitial.slotid");
        if(TextUtils.isEmpty(interstitialSlotId)) {
            return false;
        }

        return true;
    }

    public static void loadInterstitial(Context context, ApsAdListener listener) {
        DTBAdSize dtbAdSize;
        // Style 1 requests a standard interstitial size and style 2 a 320×480 video slot. A
        // missing style throws from requireInterstitialStyle before any request is made.
        int interstitialStyle = requireInterstitialStyle(context);
        switch (interstitialStyle) {
            case 1: // static
                dtbAdSize = new DTBAdSize.DTBInterstitialAdSize( interstitialSlotId );
                break;
            case 2: // video
                dtbAdSize = new DTBAdSize.DTBVideo(320, 480, interstitialSlotId);
                break;
            // Any other number, for example 3, throws here, so no request is sent.
            default:
                throw new IllegalArgumentException("Unknown Aps Interstitial Style");
        }

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(dtbAdSize);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                if(listener != null) {
                    listener.onFailure(adError);
                }
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                if(listener != null) {
                    listener.onSuccess(dtbAdResponse);
                }
            }
        });
    }

    public static boolean readRewardedSlotId(Context context) {
        if(!initialized) {
            return false;
        }

        rewardedSlotId = readMetaValue(context, "aps.rewarded.slotid");
        if(TextUtils.isEmpty(rewardedSlotId)) {
            return false;
        }

        return true;
    }

    public static void loadRewarded(Context context, ApsAdListener listener) {
        DTBAdRequest loader = new DTBAdRequest();

        // Rewarded always asks for a 320×480 video size and never reads a style setting.
        DTBAdSize dtbAdSize = new DTBAdSize.DTBVideo(320, 480, rewardedSlotId);
        loader.setSizes(dtbAdSize);

        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                if(listener != null) {
                    listener.onFailure(adError);
                }
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                if(listener != null) {
                    listener.onSuccess(dtbAdResponse);
                }
            }
        });
    }

    private static int requireInterstitialStyle(Context context) {
        int interstitialStyle = getInterstitialStyle(context);
        // -1 is the value getInterstitialStyle returns when the metadata key is absent.
        if(interstitialStyle == -1) {
            throw new IllegalArgumentException( "aps.interstitial.style must be declared in AndroidManifest.xml");
        }

        return interstitialStyle;
    }

    // 1: static, 2: video
    private static int getInterstitialStyle(Context context) {
        // The value is turned into a string before parsing, so both an integer entry and a numeric
        // string work. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        Object value = MetaDataReader.getMetaData(context, "aps.interstitial.style");
        if (value == null) return -1;
        return Integer.parseInt(String.valueOf(value));
    }

    private static String getAppId(Context context) {
        Object value = MetaDataReader.getMetaData(context, "aps.appid");
        if (value == null) return null;
        return String.valueOf(value);
    }

    /**
     * The null check comes first because String.valueOf on a null Object returns the text "null",
     * which would pass the TextUtils.isEmpty test in the slot readers.
     */
    private static String readMetaValue(Context context, String metadataName) {
        Object value = MetaDataReader.getMetaData(context, metadataName);
        if (value == null) return null;
        return String.valueOf(value);
    }

    /**
     * Every load method forwards its single callback outcome here: either the bid response or the
     * AdError.
     */
    public interface ApsAdListener {
        void onSuccess(DTBAdResponse dtbAdResponse);
        void onFailure(AdError adError);
    }
}
