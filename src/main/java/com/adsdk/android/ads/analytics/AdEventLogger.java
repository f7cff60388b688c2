/*
 * Turns each paid ad impression from AppLovin MAX or AdMob into an "Ad_Impression_Revenue" event,
 * then feeds the same revenue into running tallies. Revenue is carried internally as micros (USD ×
 * 1,000,000). recordIaaValue adds it to a per-day total in the "MavlADSDK_sp" preferences, and
 * resets that total and the milestone state when isSameDay sees a new calendar day. The day total
 * drives one-shot "AdLTV_OneDay_TopNPercent" events through a persisted LtvState. accumulateTroas
 * batches each single impression's amount into cent-sized "Total_Ads_Revenue_001" reports.
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.adsdk.android.ads.OxAdSdkManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdValue;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdEventLogger {
    private static final String PREF_IAA_VALUE = "pref_iaa_value";
    private static final String PREF_IAA_LAST_TIME = "pref_iaa_last_time";
    private static final String PREF_IAA_LTV_VALUE = "pref_iaa_ltv_value";

    public static void trackMaxRevenue(MaxAd ad, String placement) {
        AdEventReporter.reportAppLovinImpression(ad);
        // MAX reports revenue in USD, so it is converted to micros here. For example, 0.0012345
        // USD becomes 1234.5 micros, which is truncated to 1234 when passed to recordIaaValue.
        double revenueMicros = ad.getRevenue() * 1000000;
        String region = AppLovinSdk.getInstance(OxAdSdkManager.getInstance().getContext())
                .getConfiguration()
                .getCountryCode();
        String adUnitId = ad.getAdUnitId();
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        String creativeId = ad.getCreativeId();
        String adPlacement = ad.getPlacement();
        MaxAdFormat adFormat = ad.getFormat();

        Bundle bundle = new Bundle();
        bundle.putString("adUnitIdentifier", adUnitId);
        bundle.putString("networkName", networkName);
        bundle.putString("networkPlacement", networkPlacement);
        bundle.putString("creativeIdentifier", creativeId);
        // The ad's own placement wins, and the caller's placement is used only when MAX returns
        // null or an empty string.
        bundle.putString("placement", TextUtils.isEmpty(adPlacement) ? placement : adPlacement);
        bundle.putDouble("value", revenueMicros / 1000000);
        bundle.putDouble("revenue", revenueMicros / 1000000);
        bundle.putString("adformat", adFormat.getDisplayName());
        bundle.putString("country", region);
        bundle.putString("ad_platform", "MAX");
        bundle.putString("currency", "USD");
        bundle.putInt("core_level", GameLevelTracker.getInstance().getGameLevel());
        AdLog.logDebugTagged("OxAdValue", bundle.toString());

        AdEventReporter.logEvent("Ad_Impression_Revenue", bundle);
        recordIaaValue(OxAdSdkManager.getInstance().getContext(), Double.valueOf(revenueMicros).longValue());
        LtvTracker.trackLtv(ad.getRevenue());
    }

    public static void trackAdMobRevenue(String adUnit, String adFormat, String adNetwork, AdValue value,
                                         String placement) {
        Bundle bundle = new Bundle();
        // AdMob already reports micros, so one division gives the USD fields and the raw micros go
        // straight to recordIaaValue.
        double revenueUsd = value.getValueMicros() / 1000000D;
        bundle.putDouble("value", revenueUsd);
        bundle.putDouble("revenue", revenueUsd);
        bundle.putString("placement", placement);
        bundle.putString("currency", "USD");
        bundle.putString("precisionType", String.valueOf(value.getPrecisionType()));
        bundle.putString("adNetwork", adNetwork);
        bundle.putString("placement_id", adUnit);
        bundle.putString("ad_format", adFormat);
        bundle.putString("ad_platform", "AdMob");
        bundle.putInt("core_level", GameLevelTracker.getInstance().getGameLevel());

        AdLog.logDebugTagged("OxAdValue", bundle.toString());

        AdEventReporter.logEvent("Ad_Impression_Revenue", bundle);
        recordIaaValue(OxAdSdkManager.getInstance().getContext(), value.getValueMicros());
        LtvTracker.trackLtv(revenueUsd);
    }

    private static void recordIaaValue(Context context, long iaaValue) {
        long currentDayIaaValue = getPrefLong(context, PREF_IAA_VALUE, 0);
        AdLog.logDebugTagged("OxAdValue", " currentDayIaaValue " + currentDayIaaValue + " iaaValue " + iaaValue);

        // Starting at Long.MAX_VALUE makes the total saturate: if adding iaaValue would overflow,
        // the sum is skipped and the stored total stays pinned at Long.MAX_VALUE.
        long targetIaaValue = Long.MAX_VALUE;
        // isSameDay also writes the marker time on the first call and on a day change, so it has
        // side effects and runs once per impression.
        if (isSameDay(context)) {
            if (Long.MAX_VALUE - currentDayIaaValue >= iaaValue) {
                targetIaaValue = currentDayIaaValue + iaaValue;
            }
        } else {
            // New day: reset the LTV state
            saveLtvState(context, null);
            // A new day starts from this impression alone, and clearing the saved LtvState lets
            // every milestone fire again.
            targetIaaValue = iaaValue;
        }

        AdLog.logDebugTagged("OxAdValue", " targetIaaValue " + (double) targetIaaValue / 1000000);

        putPrefLong(context, PREF_IAA_VALUE, targetIaaValue);

        handleLtvMilestones(context, targetIaaValue);

        accumulateTroas(context, iaaValue);
    }

    /**
     * Compares the day total in micros against six USD thresholds and logs each
     * "AdLTV_OneDay_TopNPercent" event the first time that day the total exceeds its threshold.
     */
    private static void handleLtvMilestones(Context context, long iaaValue) {
        double[] topValues = AdEventReporter.getTopValues();

        double top10 = 0.4;
        double top20 = 0.3;
        double top30 = 0.2;
        double top40 = 0.1;
        double top50 = 0.08;
        double top60 = 0.05;

        // Supplied thresholds replace the defaults only when at least six are present: index 0 is
        // the top-10 threshold and index 5 the top-60 one.
        if (topValues != null && topValues.length >= 6) {
            top10 = topValues[0];
            top20 = topValues[1];
            top30 = topValues[2];
            top40 = topValues[3];
            top50 = topValues[4];
            top60 = topValues[5];
        }

        if (iaaValue > 0) {
            LtvState ltvState = loadLtvState(context);
            Bundle bundle = new Bundle();
            double ltvValue = iaaValue / 1000000D;
            bundle.putDouble("Ad_User_Revenue", ltvValue);
            bundle.putDouble("value", ltvValue);
            bundle.putDouble("revenue", ltvValue);
            bundle.putString("currency", "USD");

            // Checks run from the lowest threshold up, each on its own, so one call can fire
            // several events, and a threshold of 0 disables its event. With the defaults, a day
            // total of 90000 micros (0.09 USD) exceeds 0.05 and 0.08 but not 0.1, so only Top60
            // and Top50 fire.
            if (top60 != 0 && iaaValue > top60 * 1000000 && ltvState.isTop60Pending()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top60Percent", bundle);
                ltvState.setTop60Pending(false);
                // Saving right after each event persists the cleared pending flag, so the same
                // event is not sent again that day.
                saveLtvState(context, ltvState);
                KeywordsManager.getInstance().setDailyLevel(1);
            }

            if (top50 != 0 && iaaValue > top50 * 1000000 && ltvState.isTop50Pending()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top50Percent", bundle);
                ltvState.setTop50Pending(false);
                saveLtvState(context, ltvState);
                KeywordsManager.getInstance().setDailyLevel(1);
            }

            if (top40 != 0 && iaaValue > top40 * 1000000 && ltvState.isTop40Pending()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top40Percent", bundle);
                ltvState.setTop40Pending(false);
                saveLtvState(context, ltvState);
                KeywordsManager.getInstance().setDailyLevel(1);
            }
            if (top30 != 0 && iaaValue > top30 * 1000000 && ltvState.isTop30Pending()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top30Percent", bundle);
                ltvState.setTop30Pending(false);
                saveLtvState(context, ltvState);
                KeywordsManager.getInstance().setDailyLevel(2);
            }
            if (top20 != 0 && iaaValue > top20 * 1000000 && ltvState.isTop20Pending()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top20Percent", bundle);
                ltvState.setTop20Pending(false);
                saveLtvState(context, ltvState);
                KeywordsManager.getInstance().setDailyLevel(2);
            }
            if (top10 != 0 && iaaValue > top10 * 1000000 && ltvState.isTop10Pending()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top10Percent", bundle);
                ltvState.setTop10Pending(false);
                saveLtvState(context, ltvState);
                KeywordsManager.getInstance().setDailyLevel(2);
            }
        }
    }

    // Accumulates revenue and reports it once the total reaches 0.01 USD
    private static void accumulateTroas(Context context, long iaaValue) {
        // This batch lives in the default shared preferences, apart from "MavlADSDK_sp", and the
        // daily rollover does not clear it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        float prefRevenue = prefs.getFloat("pref_TaichiTroasCache", 0);
        // iaaValue here is one impression in micros, converted to USD as a float. A cached 0.004
        // plus 7000 micros gives 0.011, which is reported whole and resets the cache to 0. A
        // cached 0.004 plus 3000 micros gives 0.007, which is only saved.
        float totalRevenue = (float) (prefRevenue + iaaValue / 1000000D);

        if (totalRevenue >= 0.01f) {
            reportTotalRevenue(totalRevenue);
            prefs.edit().putFloat("pref_TaichiTroasCache", 0).apply();
        } else {
            prefs.edit().putFloat("pref_TaichiTroasCache", totalRevenue).apply();
        }
    }

    private static void reportTotalRevenue(double value) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putDouble("revenue", value);
        bundle.putString("currency", "USD");

        AdEventReporter.logEvent("Total_Ads_Revenue_001", bundle);
    }

    private static LtvState loadLtvState(Context context) {
        try {
            // A missing key yields the empty string, which Gson parses to null, so a fresh
            // LtvState is built; any parse failure also falls back to a fresh state.
            String json = getPrefString(context, PREF_IAA_LTV_VALUE, "");
            LtvState ltvState = new Gson().fromJson(json, LtvState.class);
            if (ltvState == null) {
                ltvState = new LtvState();
            }
            return ltvState;
        } catch (Exception e) {
        }
        return new LtvState();
    }

    private static boolean isSameDay(Context context) {
        long currentTime = System.currentTimeMillis();
        long preIaaLastTime = getPrefLong(context, PREF_IAA_LAST_TIME, -1);
        // With no marker stored yet, the current time becomes the marker and the call counts as
        // the same day, so the stored zero total is simply added to.
        if (preIaaLastTime == -1) {
            putPrefLong(context, PREF_IAA_LAST_TIME, currentTime);
            return true;
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // Formatting to "yyyy-MM-dd" and parsing back drops the time of day in the default
                // time zone, so only year, month and day are compared.
                Date date = sdf.parse(sdf.format(new Date(preIaaLastTime)));
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(date);

                date = sdf.parse(sdf.format(new Date()));
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(date);

                if (cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)
                        && cal2.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)
                        && cal2.get(Calendar.DAY_OF_MONTH) == cal1.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                } else {
                    putPrefLong(context, PREF_IAA_LAST_TIME, currentTime);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If formatting or parsing throws, the result is false and the marker is left
            // unchanged, so the caller treats the impression as a new day.
            return false;
        }
    }

    /**
     * Passing null deletes the stored state rather than writing it, which is how the daily reset
     * clears all milestone flags.
     */
    private static void saveLtvState(Context context, LtvState ltvState) {
        if (ltvState != null) {
            String json = new Gson().toJson(ltvState);
            putPrefString(context, PREF_IAA_LTV_VALUE, json);
        } else {
            removePref(context, PREF_IAA_LTV_VALUE);
        }
    }

    /**
     * All the helpers below use the private "MavlADSDK_sp" file. The write helpers call apply(),
     * which updates the in-memory values at once and writes to disk in the background.
     */
    private static long getPrefLong(Context context, String key, long def) {
        return context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE)
                .getLong(key, def);
    }

    private static void putPrefLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static String getPrefString(Context context, String key, String def) {
        return context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE)
                .getString(key, def);
    }

    private static void putPrefString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void removePref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
