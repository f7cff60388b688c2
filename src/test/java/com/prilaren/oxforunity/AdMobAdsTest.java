/*
 * Each test drives OxUnityPlugin as the game would, runs the main looper, and then checks the
 * messages sent to the game, the Firebase events logged and the ad views on screen. Every test
 * calls onAdMob first. The retry test steps the paused looper clock in milliseconds with advance,
 * counting Ad_Request events to see exactly when each retry fires, and it flips connectivity with
 * a broadcast.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The AdMob side (platform 1) of the four formats, and the reload after a failed load. */
public class AdMobAdsTest extends GameTestBase {

    /**
     * frames() lets the switch run before the platform is checked.
     */
    private static void onAdMob() throws Exception {
        initialize();
        OxUnityPlugin.switchMediationPlatform(1);
        frames();
        assertEquals(1, OxUnityPlugin.getPlatform());
    }

    /**
     * Besides waiting for the message type, this fails the test when the message names another
     * unit; it returns the JSON so callers can read more fields.
     */
    private JSONObject message(String type, String adId) throws Exception {
        JSONObject message = awaitMessage(type);
        assertEquals(adId, message.getString("ad_id"));
        return message;
    }

    @Test
    public void fourFormatsLoadShowAndReportToUnity() throws Exception {
        onAdMob();
        OxUnityPlugin.loadInterstitial("ca-inter", "level_end");
        OxUnityPlugin.loadRv("ca-rv", "extra_life");
        // A second load before the first answers replaces the view, and only the new one answers.
        for (int i = 0; i < 2; i++) {
            OxUnityPlugin.loadBanner("ca-banner", 1, "menu");
            OxUnityPlugin.loadMRec("ca-mrec", 6, "pause");
        }
        frames();
        message("OnInterstitialLoadedCallback", "ca-inter");
        message("OnRvLoadedCallback", "ca-rv");
        message("OnBannerLoadedCallback", "ca-banner");
        message("OnMRecLoadedCallback", "ca-mrec");
        assertTrue(OxUnityPlugin.isInterstitialReady("ca-inter") && OxUnityPlugin.isRvReady("ca-rv")
                && OxUnityPlugin.isBannerReady("ca-banner") && OxUnityPlugin.isMRecReady("ca-mrec"));

        OxUnityPlugin.showInterstitial("ca-inter", "level_end");
        OxUnityPlugin.showRv("ca-rv", "extra_life");
        OxUnityPlugin.showBanner("ca-banner", "menu");
        OxUnityPlugin.showMRec("ca-mrec", "pause");
        frames();
        message("OnInterstitialDisplayedCallback", "ca-inter");
        message("OnInterstitialClosedCallback", "ca-inter");
        message("OnRvDisplayedCallback", "ca-rv");
        JSONObject reward = message("OnRvRewardedCallback", "ca-rv");
        assertEquals("reward", reward.getString("reward_label"));
        assertEquals(1, reward.getInt("reward_amount"));
        message("OnRvClosedCallback", "ca-rv");
        // Showing and closing used up the interstitial and the rewarded ad, so neither reports
        // ready afterwards.
        assertTrue(!OxUnityPlugin.isInterstitialReady("ca-inter") && !OxUnityPlugin.isRvReady("ca-rv"));

        List<AdView> onScreen = new ArrayList<>();
        collect(game.get().getWindow().getDecorView(), onScreen);
        // There are two views, not four, even though banner and MRec were each loaded twice.
        assertEquals(2, onScreen.size());
        for (AdView adView : onScreen) {
            assertTrue(adView.isShown());
            adView.performClick();
        }
        frames();
        message("OnBannerClickedCallback", "ca-banner");
        message("OnBannerOpenedCallback", "ca-banner");
        message("OnMRecClickedCallback", "ca-mrec");
        message("OnMRecOpenedCallback", "ca-mrec");
        // Each of the four impressions paid its revenue.
        assertEquals(4, firebaseEvents("Ad_Impression_Revenue").size());
        // The list is sorted so the order in which banner and MRec answered does not matter.
        assertEquals(List.of("OnBannerLoadedCallback", "OnMRecLoadedCallback"),
                typesSent().stream().filter(type -> type.matches("On(Banner|MRec)Loaded.*")).sorted().collect(Collectors.toList()));
    }

    @Test
    public void adsDestroyedRightAfterTheirShowPayUnderTheirOwnNetwork() throws Exception {
        onAdMob();
        OxUnityPlugin.loadInterstitial("ca-inter", "level_end");
        OxUnityPlugin.loadRv("ca-rv", "extra_life");
        frames();
        message("OnInterstitialLoadedCallback", "ca-inter");
        message("OnRvLoadedCallback", "ca-rv");
        OxUnityPlugin.showInterstitial("ca-inter", "level_end");
        OxUnityPlugin.showRv("ca-rv", "extra_life");
        OxUnityPlugin.destroyInterstitial("ca-inter");
        OxUnityPlugin.destroyRv("ca-rv");
        frames();
        // Both ads are destroyed in the same turn as their show, before frames() runs, yet each
        // impression still logs its revenue.
        List<String> paid = firebaseEvents("Ad_Impression_Revenue");
        assertEquals(2, paid.size());
        // Each revenue line must name the network from the shown ad's own response, here the AdMob
        // house ad adapter.
        for (String line : paid) assertTrue(line, line.contains("adNetwork=" + ResponseInfo.HOUSE_AD_ADAPTER));
    }

    /**
     * Walks the whole view tree depth-first, adding every AdView it meets in child order.
     */
    private static void collect(View view, List<AdView> found) {
        if (view instanceof AdView) found.add((AdView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Load requests of interstitial and rewarded so far, e.g. [7, 7]. */
    private static List<Integer> requests() {
        // Counts substring matches among Ad_Request lines, which appear only while the event level
        // forwards Ad_Request to Firebase.
        int interstitial = 0, rewarded = 0;
        for (String line : firebaseEvents("Ad_Request")) {
            if (line.contains("AdFormat=interstitial")) interstitial++;
            if (line.contains("AdFormat=rewarded")) rewarded++;
        }
        return Arrays.asList(interstitial, rewarded);
    }

    /**
     * Moves the paused main looper clock forward and runs each task due by then; tasks due later
     * stay queued.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * EXTRA_NO_CONNECTIVITY is the inverse of connected; idling afterwards lets the receivers run
     * before the caller asserts.
     */
    private void connectivity(boolean connected) {
        game.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedLoadsRetryWithBackoffUntilTheCapAndConnectivityResetsIt() throws Exception {
        // Level 1 lets requests() see anything, because Ad_Request reaches Firebase at level 1 but
        // not at level 0.
        OxUnityPlugin.setEventLevel(1);
        onAdMob();
        // An empty unit id makes both loads fail, which starts the retries.
        OxUnityPlugin.loadInterstitial("", "level_end");
        OxUnityPlugin.loadRv("", "extra_life");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 1), requests());
        // Retries wait 2, 4, 8, 16, 32 and 64 s; then no more.
        int made = 1;
        // Worked step with made = 1: after 1999 ms the counts are still [1, 1], and one more
        // millisecond gives [2, 2], so each retry fires exactly at its delay.
        for (long delay : new long[]{2000, 4000, 8000, 16000, 32000, 64000}) {
            advance(delay - 1);
            assertEquals(Arrays.asList(made, made), requests());
            advance(1);
            made++;
            assertEquals(Arrays.asList(made, made), requests());
        }
        // An hour later the counts are still one first request plus six retries.
        advance(3_600_000);
        assertEquals(Arrays.asList(7, 7), requests());
        // Only the first failure reaches the game.
        message("OnInterstitialLoadFailedCallback", "");
        message("OnRvLoadFailedCallback", "");
        frames();
        // There were fourteen failed requests in all, yet the game got only two failure messages.
        assertEquals(2, typesSent().stream().filter(t -> t.endsWith("LoadFailedCallback")).count());

        // The first broadcast always counts: connectivity is back, so both load at once and the
        // backoff starts again at 2 s.
        connectivity(true);
        assertEquals(Arrays.asList(8, 8), requests());
        advance(2000);
        assertEquals(Arrays.asList(9, 9), requests());
        // The same state again is no change: nothing happens.
        connectivity(true);
        assertEquals(Arrays.asList(9, 9), requests());
        // Going offline cancels the pending retry (due in 4 s).
        connectivity(false);
        // The second offline broadcast repeats the same state, so it changes nothing.
        connectivity(false);
        advance(10_000);
        assertEquals(Arrays.asList(9, 9), requests());
        connectivity(true);
        // Back online after the cancelled retry, each format makes one request at once, and the
        // next comes exactly 2000 ms later.
        assertEquals(Arrays.asList(10, 10), requests());
        advance(1999);
        assertEquals(Arrays.asList(10, 10), requests());
        advance(1);
        assertEquals(Arrays.asList(11, 11), requests());
    }
}
