/*
 * Drives the MAX ad jobs through OxUnityPlugin and reads the Ad_Show and Ad_Failed Firebase events
 * they log. Two clocks are in play: idle advances Robolectric's fake main-looper time, which
 * schedules load answers and retries, while Thread.sleep advances the wall clock that failure
 * intervals are measured on. Empty ad unit ids make loads fail, giving a failing ad next to a
 * working one. The last test sets up two rewarded helpers on one unit id, so that the hide is
 * heard by a helper that got no reward.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;
import com.adsdk.android.ads.rewarded.RewardedAdListener;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules under the MAX ad jobs: show limitations, retries after a failed load, fallback reward. */
public class MaxAdRulesTest extends GameTestBase {

    /**
     * The shows before idle(0) find named ads still loading. idle(0) then delivers the answers
     * already due: the empty-id loads fail and "inter" loads. The empty-id interstitial is shown
     * once before and once after a 200 ms sleep, and the second report gains the failed interval.
     * The show of "inter" succeeds and has no Limitation field, hence "null". After idle(1000)
     * lets that show end, a second show of the same ad is refused as already shown.
     */
    @Test
    public void notReadyShowsReportTheLimitationWithTheFailedInterval() throws Exception {
        initialize();
        OxUnityPlugin.setEventLevel(1);
        OxUnityPlugin.loadInterstitial("", "level_start");
        OxUnityPlugin.loadInterstitial("inter", "level_end");
        OxUnityPlugin.loadRv("", "extra_life");
        OxUnityPlugin.loadBanner("banner", 1, "menu");
        OxUnityPlugin.loadMRec("mrec", 6, "pause");
        OxUnityPlugin.showInterstitial("inter", "level_end");
        OxUnityPlugin.showBanner("banner", "menu");
        OxUnityPlugin.showMRec("mrec", "pause");
        idle(0);
        OxUnityPlugin.showRv("", "extra_life");
        OxUnityPlugin.showInterstitial("", "level_start");
        Thread.sleep(200); // the project times failures by the wall clock
        OxUnityPlugin.showInterstitial("", "level_start");
        OxUnityPlugin.showInterstitial("inter", "level_end");
        idle(1000);
        OxUnityPlugin.showInterstitial("inter", "level_end");

        List<String> limitations = new ArrayList<>();
        for (String event : firebaseEvents("Ad_Show")) {
            // Group 1 is the format, group 2 the possibly empty unit id, and group 4 the
            // limitation text up to the next ", Key=" field; without a Limitation field, group 4
            // is null.
            Matcher m = Pattern.compile("AdFormat=(\\w+), AdUnitId=(\\w*), (Limitation=(.*?), [A-Z]\\w*=)?").matcher(event);
            m.find();
            limitations.add(m.group(1) + " " + m.group(2) + ": " + m.group(4));
        }
        // Entry 5 is the second show of the empty-id interstitial, made after the 200 ms sleep.
        Matcher interval = Pattern.compile("Failed interval: (\\d+)").matcher(limitations.get(5));
        assertTrue(limitations.get(5), interval.find());
        long millis = Long.parseLong(interval.group(1));
        // At least the 200 ms slept, with a loose upper bound for slow machines.
        assertTrue(limitations.get(5), millis >= 200 && millis < 10_000);
        assertEquals(List.of(
                "interstitial inter: Ad Not Ready, Reason: Ad is loading",
                "banner banner: Ad Not Ready, Reason: Ad is loading",
                "mrec mrec: Ad Not Ready, Reason: Ad is loading",
                "rewarded : Ad Not Ready, Reason: Ad load failed",
                "interstitial : Ad Not Ready, Reason: Ad load failed",
                "interstitial : Ad Not Ready, Reason: Ad load failed, Failed interval: " + millis,
                "interstitial inter: null",
                "interstitial inter: Ad Not Ready, Reason: Ad has already shown"), limitations);
    }

    /**
     * Each failed load is retried after a growing delay, and only the first failure of an ad
     * becomes a Unity callback; turning reload-after-failed off stops the retries.
     */
    @Test
    public void failedLoadsRetryWithBackoffCappedAt64sAndOnlyTheFirstFailureReachesTheGame() throws Exception {
        initialize();
        OxUnityPlugin.setEventLevel(1);
        OxUnityPlugin.loadInterstitial("", "level_start");
        OxUnityPlugin.loadRv("", "extra_life");
        idle(0);
        // Cumulative fake seconds of the retries after the first failure at time 0. The gaps are
        // 2, 4, 8, 16, 32, 64 and 64, so the delay doubles from 2 s and stays at 64 s.
        long[] retrySeconds = {2, 6, 14, 30, 62, 126, 190};
        long now = 0;
        for (int i = 0; i < retrySeconds.length; i++) {
            // Advances to 1 ms before the next retry, where the count must still be i+1; idle(1)
            // then reaches the retry itself and the count becomes i+2. now keeps the absolute fake
            // time reached so far.
            idle(retrySeconds[i] * 1000 - 1 - now);
            assertEquals(i + 1, failures("interstitial"));
            assertEquals(i + 1, failures("rewarded"));
            idle(1);
            now = retrySeconds[i] * 1000;
            assertEquals(i + 2, failures("interstitial"));
            assertEquals(i + 2, failures("rewarded"));
        }
        // Lets pool threads deliver every Unity message: eight failures per format happened, yet
        // each callback type must appear only once.
        Thread.sleep(200);
        assertEquals(1, typesSent().stream().filter("OnInterstitialLoadFailedCallback"::equals).count());
        assertEquals(1, typesSent().stream().filter("OnRvLoadFailedCallback"::equals).count());

        // After destroy, a new load fails once more; with reload-after-failed off, 300 fake
        // seconds bring no retry, so the total is 7 + 2 = 9.
        OxUnityPlugin.destroyInterstitial("");
        OxUnityPlugin.destroyRv("");
        OxUnityPlugin.loadInterstitial("", "level_start");
        // Set right after the load call; the load fails only when the looper idles, so the flag is
        // already in place for that first failure.
        OxUnityPlugin.setInterstitialReloadAfterFailed("", false);
        OxUnityPlugin.loadRv("", "extra_life");
        OxUnityPlugin.setRVReloadAfterFailed("", false);
        idle(300_000);
        assertEquals(retrySeconds.length + 2, failures("interstitial"));
        assertEquals(retrySeconds.length + 2, failures("rewarded"));
    }

    @Test
    public void rewardedHiddenWithoutUserRewardGivesTheFallbackReward() throws Exception {
        initialize();
        // MAX keeps one rewarded ad per unit id. A second helper for the unit, the game's, loads
        // while this one's show is playing, takes over the ad's listener between onUserRewarded
        // and onAdHidden, and so hears the hide of a show that never rewarded it.
        OxRewardedAdHelper other = OxRewardedAdHelper.createAd(game.get(), "rv");
        // The reload from inside onUserRewarded makes the bridge's helper for "rv" load during
        // this show, which sets up the takeover described above.
        other.setAdListener(new RewardedAdListener() {
            @Override
            public void onUserRewarded(AdReward reward) {
                OxUnityPlugin.loadRv("rv", "extra_life");
            }
        });
        other.loadAd("extra_life");
        frames();
        other.showAd("extra_life");
        frames();
        // The fallback reward has amount 0 and no label, unlike a real MAX reward.
        JSONObject reward = awaitMessage("OnRvRewardedCallback");
        assertEquals(0, reward.getInt("reward_amount"));
        assertFalse(reward.has("reward_label"));
        awaitMessage("OnRvClosedCallback");
    }

    /**
     * The comma after the format keeps "interstitial" from matching any longer format name.
     */
    private static long failures(String format) {
        return firebaseEvents("Ad_Failed").stream().filter(e -> e.contains("AdFormat=" + format + ",")).count();
    }

    /**
     * Moves only fake looper time; nothing waits for background threads.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
