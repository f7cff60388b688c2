/*
 * Keeps a running total of ad revenue in SharedPreferences as a float. KeywordsManager gets a new
 * LTV property only when the displayed form of the total changes. Revenue of zero or below is
 * ignored.
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;

import java.util.Locale;

public class LtvTracker {
    public static void trackLtv(double revenue) {
        if (revenue <= 0) return;
        Context context = OxAdSdkManager.getInstance().getContext();
        if (null == context) return;
        SharedPreferences sp = context.getSharedPreferences("PrilaRen_ad_ltv", Context.MODE_PRIVATE);
        double previous = sp.getFloat("pref_key_ad_ltv", 0);
        // The total is read and stored as a float, so it carries float precision, not full double
        // precision.
        double total = revenue + previous;

        sp.edit().putFloat("pref_key_ad_ltv", (float) total)
                .apply();

        AdLog.logInfo("LTV => " + total);

        String previousStr = formatLtv(previous);
        String totalStr = formatLtv(total);
        // Example: 3.41 plus 0.05 gives 3.46, and both values format as "3.4", so nothing is sent.
        // Adding 0.6 instead gives "4.0", which does trigger the update.
        if (!previousStr.equals(totalStr)) {
            KeywordsManager.getInstance().setLtvProperty(context, totalStr);
        }
    }

    /**
     * Truncates instead of rounding. Below 20 it keeps one decimal (3.47 becomes "3.4"), and from
     * 20 upward it keeps whole units only (23.9 becomes "23").
     */
    private static String formatLtv(double ltv) {
        if (ltv < 20) {
            int tenthsDigit = (int) (ltv * 10) % 10;
            return String.format(Locale.getDefault(), "%d.%d", (int) ltv, tenthsDigit);
        } else {
            return String.valueOf((int) ltv);
        }
    }

    /**
     * Returns -1 without a Context, and 0 when no revenue has been recorded yet.
     */
    public static double getTotalLtv() {
        Context context = OxAdSdkManager.getInstance().getContext();
        if (null == context) {
            return -1;
        }
        SharedPreferences sp = context.getSharedPreferences("PrilaRen_ad_ltv",
                Context.MODE_PRIVATE);
        return sp.getFloat("pref_key_ad_ltv", 0);
    }
}
