/*
 * Sends events to the Adjust SDK in two independent steps. An "Ad_Impression_Revenue" event is
 * first reported as ad revenue, reading bundle keys that depend on the ad_platform value. After
 * that, any event whose name has an Adjust token in the callback's token map becomes an
 * AdjustEvent, with its bundle entries attached as callback parameters.
 */
package com.adsdk.android.ads.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;

public class AdjustTracker {

    /**
     * Any platform other than "AdMob", null included, is reported with the same source string as
     * "MAX". Revenue is always sent in USD.
     */
    private static void sendAdjustRevenue(String platform, double value,
                                          String source, String unitName, String placement) {
        AdjustAdRevenue adjustRevenue;
        if ("MAX".equals(platform)) {
            adjustRevenue = new AdjustAdRevenue("applovin_max_sdk");
        } else if ("AdMob".equals(platform)) {
            adjustRevenue = new AdjustAdRevenue("admob_sdk");
        } else {
            adjustRevenue = new AdjustAdRevenue("applovin_max_sdk");
        }
        adjustRevenue.setRevenue(value, "USD");
        adjustRevenue.setAdRevenueNetwork(source);
        adjustRevenue.setAdRevenueUnit(unitName);
        adjustRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adjustRevenue);
    }

    public static void trackEvent(String eventName, Bundle valueBundle) {
        if ("Ad_Impression_Revenue".equals(eventName) && null != valueBundle) {
            String platform = valueBundle.getString("ad_platform");
            // getDouble returns 0.0 when "revenue" is missing, so ad revenue of 0 is still sent in
            // that case.
            double price = valueBundle.getDouble("revenue");

            String source;
            String name;
            String placement;
            // MAX and unknown platforms read the same keys. AdMob reads different key names and
            // sends no placement.
            if ("MAX".equals(platform)) {
                source = valueBundle.getString("networkName");
                name = valueBundle.getString("adUnitIdentifier");
                placement = valueBundle.getString("placement");
            } else if ("AdMob".equals(platform)) {
                source = valueBundle.getString("adNetwork");
                name = valueBundle.getString("placement_id");
                placement = null;
            } else {
                source = valueBundle.getString("networkName");
                name = valueBundle.getString("adUnitIdentifier");
                placement = valueBundle.getString("placement");
            }


            sendAdjustRevenue(platform, price, source, name, placement);
        }

        // The ad revenue above has already been sent by this point, so it goes out even when no
        // callback is registered.
        AdEventCallback adEventCallback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (adEventCallback == null) {
            return;
        }

        // An event is sent to Adjust only when the callback's token map has a non-empty token for
        // this exact event name.
        String adjustToken = adEventCallback.getAdjustTokens().getTokens().get(eventName);
        if (TextUtils.isEmpty(adjustToken)) {
            return;
        }

        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
        if (null != valueBundle) {
            boolean hasRevenueValue = false;
            // Both "value" and "currency" must be present to set revenue. If only one is present,
            // it is sent as an ordinary callback parameter.
            if (valueBundle.containsKey("value") && valueBundle.containsKey("currency")) {
                adjustEvent.setRevenue(valueBundle.getDouble("value"),
                        valueBundle.getString("currency"));
                hasRevenueValue = true;
            }
            for (String key : valueBundle.keySet()) {
                if (hasRevenueValue) {
                    if ("value".equals(key) || "currency".equals(key)) {
                        continue;
                    }
                }
                // Concatenating with "" turns a null value into the text "null", so only entries
                // whose text is empty are skipped.
                String value = valueBundle.get(key) + "";
                if (!TextUtils.isEmpty(value)) {
                    adjustEvent.addCallbackParameter(key, value);
                }
            }
        }
        Adjust.trackEvent(adjustEvent);
    }
}
