/*
 * Feeds ad revenue into the analytics path, either through real interstitial shows or through
 * AdEventLogger.trackMaxRevenue with a MaxAd whose revenue is overridden, and reads the Firebase
 * and Adjust lines it logs. The tests cover per-impression revenue, the running 0.01 USD batch,
 * the once-a-day top-percent events and the lt_ad_value user property. topEvents clears the log
 * after reading, so each call returns only the events logged since the previous one. Preferences
 * are written directly to set up stored totals and a day change.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.analytics.AdEventLogger;
import com.adsdk.android.ads.analytics.LtvTracker;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RevenueTest extends GameTestBase {

    private SharedPreferences.Editor prefs(String file) {
        return game.get().getSharedPreferences(file, Context.MODE_PRIVATE).edit();
    }

    /**
     * Takes the number after "value=" that follows a brace or a space; E and minus are allowed so
     * scientific notation parses too.
     */
    private static double valueOf(String line) {
        return Double.parseDouble(line.replaceAll(".*[{ ]value=([0-9.E-]+).*", "$1"));
    }

    /** The top-percent events sent to Firebase, as "Top60=0.025" (rank and Ad_User_Revenue). */
    private static List<String> topEvents() {
        List<String> events = new ArrayList<>();
        for (String line : logged("FirebaseAnalytics", "logEvent AdLTV_OneDay_")) {
            // Turns each top-percent event line into "TopNN=revenue" for compact comparison.
            events.add(line.replaceAll("logEvent AdLTV_OneDay_(Top\\d+)Percent \\{Ad_User_Revenue=([0-9.]+),.*", "$1=$2"));
        }
        ShadowLog.clear();
        return events;
    }

    private static void impression(double revenue) {
        // Only getRevenue is overridden, so the amount fed in is exactly the argument; the other
        // constructor values are fixed.
        AdEventLogger.trackMaxRevenue(new MaxAd("inter", MaxAdFormat.INTERSTITIAL, "p", 0) {
            @Override
            public double getRevenue() {
                return revenue;
            }
        }, "p");
    }

    @Test
    public void impressionsAddUpToRevenueLtvAndTopEvents() throws Exception {
        initialize();
        // Thresholds for Top10 through Top60 in that order. Three shows of 0.01 bring the daily
        // total to 0.01, 0.02 and 0.03: 0.01 passes 0.001 and 0.005 (Top60, Top50), 0.02 passes
        // 0.015 (Top40), and 0.03 passes 0.025 (Top30).
        OxUnityPlugin.setTopValues(0.045, 0.035, 0.025, 0.015, 0.005, 0.001);
        for (int i = 0; i < 3; i++) {
            OxUnityPlugin.loadInterstitial("inter_level_end", "level_end");
            frames();
            OxUnityPlugin.showInterstitial("inter_level_end", "level_end");
            frames();
        }
        assertEquals(3, firebaseEvents("Ad_Impression_Revenue").size());
        // Every test show earns 0.01 USD, which each impression sends to Adjust under the "air"
        // token.
        assertEquals(3, logged("Adjust", "trackEvent token=air revenue=0.01 USD").size());
        List<String> totals = firebaseEvents("Total_Ads_Revenue_001");
        assertEquals(3, totals.size());
        // Each total is at least the 0.01 batch, with a small tolerance for floating point.
        for (String total : totals) assertTrue(total, valueOf(total) > 0.0099999);
        assertEquals(totals.size(), logged("Adjust", "trackEvent token=tar ").size());
        assertEquals(List.of("Top60=0.01", "Top50=0.01", "Top40=0.02", "Top30=0.03"), topEvents());
        // Ranks 3 to 6, which are Top30 to Top60, fired once; ranks 1 and 2 never fired.
        for (int rank = 1; rank <= 6; rank++) assertEquals(rank > 2 ? 1 : 0, OxUnityPlugin.getFrequencyOfEvent(rank));
        // Lifetime value is 3 × 0.01.
        assertEquals(0.03, OxUnityPlugin.getLtAdValue(), 1e-6);
    }

    @Test
    public void topEventsInOrderOnceADayNewDayResetAndCentBatch() throws Exception {
        initialize();
        OxUnityPlugin.setTopValues(0.04, 0.03, 0.02, 0.01, 0.005, 0.001);
        // Daily totals: 0.025 passes the four lowest thresholds, 0.05 passes 0.03 and 0.04, and
        // 0.075 passes nothing new, because every event fires at most once a day.
        impression(0.025);
        assertEquals(List.of("Top60=0.025", "Top50=0.025", "Top40=0.025", "Top30=0.025"), topEvents());
        impression(0.025);
        assertEquals(List.of("Top20=0.05", "Top10=0.05"), topEvents());
        impression(0.025);
        assertEquals(List.of(), topEvents());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Backdating the last revenue time starts a new day at the next impression: the daily
        // total restarts at 0.025, the same four events fire again, and the counts add up across
        // days, so Top60 has 2 while Top10 keeps 1.
        prefs("MavlADSDK_sp").putLong("pref_iaa_last_time", yesterday.getTimeInMillis()).commit();
        impression(0.025);
        assertEquals(List.of("Top60=0.025", "Top50=0.025", "Top40=0.025", "Top30=0.025"), topEvents());
        assertEquals(2, OxUnityPlugin.getFrequencyOfEvent(6));
        assertEquals(1, OxUnityPlugin.getFrequencyOfEvent(1));

        // Each 0.025 reached the 0.01 USD batch alone; smaller amounts add up to it first.
        impression(0.004);
        // 0.004 + 0.004 = 0.008 is still under the 0.01 batch, so no total event is logged yet.
        impression(0.004);
        assertTrue(firebaseEvents("Total_Ads_Revenue_001").isEmpty());
        // 0.012 crosses the batch and is reported whole; the next 0.004 starts a new batch and
        // logs nothing.
        impression(0.004);
        List<String> total = firebaseEvents("Total_Ads_Revenue_001");
        assertEquals(1, total.size());
        assertEquals(0.012, valueOf(total.get(0)), 1e-6);
        assertEquals(1, logged("Adjust", "trackEvent token=tar revenue=0.012").size());
        impression(0.004);
        assertEquals(1, firebaseEvents("Total_Ads_Revenue_001").size());
    }

    @Test
    public void ltvUserPropertyChangesOnlyWithItsFormattedValue() throws Exception {
        initialize();
        // Trace: 3.47 + 0.01 = 3.48 logs 3.5; -1 logs nothing; +0.03 gives 3.51, which formats
        // again as 3.5, so nothing is logged. From 19.5, +0.5 = 20 logs 20, +0.5 = 20.5 logs 21,
        // and +0.6 = 21.1 formats as 21 and is not logged again.
        prefs("PrilaRen_ad_ltv").putFloat("pref_key_ad_ltv", 3.47f).commit();
        LtvTracker.trackLtv(0.01);
        LtvTracker.trackLtv(-1);
        LtvTracker.trackLtv(0.03);
        prefs("PrilaRen_ad_ltv").putFloat("pref_key_ad_ltv", 19.5f).commit();
        LtvTracker.trackLtv(0.5);
        LtvTracker.trackLtv(0.5);
        LtvTracker.trackLtv(0.6);
        assertEquals(List.of("setUserProperty lt_ad_value=3.5", "setUserProperty lt_ad_value=20",
                "setUserProperty lt_ad_value=21"), logged("FirebaseAnalytics", "setUserProperty lt_ad_value="));
        assertEquals(21.1, OxUnityPlugin.getLtAdValue(), 1e-5);
    }
}
