/*
 * Checks the ad events on their way out: the fields logged to Firebase and the calls made to
 * Adjust for one interstitial, which event names pass at each event level or with debug logging,
 * and which missing Adjust token the builder reports. Every check reads log lines tagged
 * FirebaseAnalytics or Adjust.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.*;

import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.analytics.AdEventReporter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventReportingTest extends GameTestBase {

    /**
     * These are the fields every event of this interstitial carries, in the alphabetical key order
     * that the logged lines show.
     */
    private static final String COMMON = "AdFormat=interstitial, AdUnitId=inter_level_end, "
            + "NetworkState=1, NetworkType=6, Placement=level_end, Version=1.2.5";

    @Test
    public void adEventsReachFirebaseAndAdjust() throws Exception {
        OxUnityPlugin.setEventLevel(1);
        initialize();
        OxUnityPlugin.loadInterstitial("inter_level_end", "level_end");
        frames();
        assertEquals(List.of("logEvent Ad_Request {" + COMMON + "}"), firebaseEvents("Ad_Request"));
        String loaded = firebaseEvents("Ad_Loaded").get(0);
        // The .* gaps accept whatever fields fall between the fixed ones.
        assertTrue(loaded, loaded.matches("logEvent Ad_Loaded \\{AdFormat=interstitial, AdUnitId=inter_level_end, "
                + "CreativeId=house-interstitial, .*NetworkName=House, NetworkResponses=1, .*Placement=level_end, "
                + "Revenue=0.01, Version=1.2.5, WaterfallName=House waterfall}"));

        OxUnityPlugin.showInterstitial("inter_level_end", "level_end");
        frames();
        assertEquals(1, firebaseEvents("Ad_Impression_Revenue").size());
        // One impression makes exactly one Adjust revenue call and one air event, both with
        // revenue 0.01.
        assertEquals(List.of("trackAdRevenue source=applovin_max_sdk revenue=0.01 USD network=House "
                + "unit=inter_level_end placement=level_end"), logged("Adjust", "trackAdRevenue"));
        List<String> adjust = logged("Adjust", "trackEvent token=air");
        assertEquals(1, adjust.size());
        assertTrue(adjust.get(0), adjust.get(0).matches("trackEvent token=air revenue=0.01 USD "
                + "callback=\\{adUnitIdentifier=inter_level_end, ad_platform=MAX, .*placement=level_end, revenue=0.01}"));
    }

    /**
     * There is one name per rule: Ad_Request passes from level 1, consent_gdpr_yes from level 2,
     * and Total_Ads_Revenue_001 at every level once initialized.
     */
    private static final String[] NAMES = {"Ad_Request", "consent_gdpr_yes", "Total_Ads_Revenue_001"};

    /** The names of NAMES that reach Firebase at this level. */
    private static List<String> forwarded(int level, boolean debug) {
        // Clearing first means only this call's lines are read; debug is switched off again so it
        // does not leak into later calls.
        ShadowLog.clear();
        OxUnityPlugin.setEventLevel(level);
        OxUnityPlugin.enableAdLog(debug);
        for (String name : NAMES) AdEventReporter.logEvent(name, null);
        OxUnityPlugin.enableAdLog(false);
        List<String> names = new ArrayList<>();
        // A line reads logEvent, the name, then the params, so index 1 is the name.
        for (String line : logged("FirebaseAnalytics", "logEvent ")) names.add(line.split(" ")[1]);
        return names;
    }

    @Test
    public void eventLevelsDebugAndFrequencyRules() throws Exception {
        // Before initialize(), even a name that passes at every level logs nothing, and the
        // frequency of 1 is -1.
        AdEventReporter.logEvent("Total_Ads_Revenue_001", null);
        assertTrue(logged("FirebaseAnalytics", "logEvent").isEmpty());
        assertEquals(-1, OxUnityPlugin.getFrequencyOfEvent(1));

        initialize();
        List<String> ltvOnly = List.of("Total_Ads_Revenue_001");
        List<String> all = Arrays.asList(NAMES);
        assertEquals(ltvOnly, forwarded(0, false));
        assertEquals(ltvOnly, forwarded(-1, false));
        assertEquals(List.of("Ad_Request", "Total_Ads_Revenue_001"), forwarded(1, false));
        assertEquals(all, forwarded(2, false));
        assertEquals(all, forwarded(3, false));
        // Debug logging lets every name through, even at level 0.
        assertEquals(all, forwarded(0, true));
        // The last forwarded call cleared ShadowLog, so this is the only Adjust event from that
        // call.
        assertEquals(List.of("trackEvent token=tar revenue=none callback={}"), logged("Adjust", "trackEvent"));
        OxUnityPlugin.setTaEventEnabled(true);
        // setTaEventEnabled(true) leaves the level 1 filter as it was.
        assertEquals(List.of("Ad_Request", "Total_Ads_Revenue_001"), forwarded(1, false));

        assertEquals(-1, OxUnityPlugin.getFrequencyOfEvent(0));
        assertEquals(-1, OxUnityPlugin.getFrequencyOfEvent(7));
        // After initialize(), 1 gives 0 while 0 and 7 still give -1.
        assertEquals(0, OxUnityPlugin.getFrequencyOfEvent(1));
    }

    private static String missing(OxAdjustTokens.Builder builder) {
        // Keeps just the event name from the IllegalStateException message.
        return assertThrows(IllegalStateException.class, builder::build).getMessage().replace("Lack of token for event:", "");
    }

    @Test
    public void adjustTokensNameTheFirstMissingOne() {
        assertEquals("AdLTV_OneDay_Top10Percent", missing(new OxAdjustTokens.Builder()));
        // An empty token counts as missing just like null, and the builder reports the first gap
        // in a fixed order: Top30 before Total_Ads_Revenue_001 here, and Ad_Impression_Revenue
        // before it on the next line.
        assertEquals("AdLTV_OneDay_Top30Percent", missing(tokens().tokenOfTop30("").tokenOfTotalAdsRevenue001(null)));
        assertEquals("Ad_Impression_Revenue", missing(tokens().tokenOfAdImpressionRevenue(null).tokenOfTotalAdsRevenue001("")));
        assertEquals("Total_Ads_Revenue_001", missing(tokens().tokenOfTotalAdsRevenue001("")));
    }
}
