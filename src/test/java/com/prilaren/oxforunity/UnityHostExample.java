/*
 * A Robolectric test that plays one game session against OxUnityPlugin: it makes a started
 * Activity the UnityPlayer.currentActivity, sets the Adjust tokens and event level, initializes,
 * then loads, shows, hides and destroys each ad format, runs the consent screen, switches
 * mediation platform and sends the app to the background and back. A frames() call follows each
 * group of plugin calls, because the stubbed ads and bid requests answer through main-looper posts
 * that run only when the looper is idled.
 */
package com.prilaren.oxforunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.consent.ConsentActivity;
import com.union.game.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Locale;

/**
 * The README's start: does the Unity engine's part (the game's activity, frames passing, the
 * player's taps) and calls OxUnityPlugin as a game script would. Every message that reaches
 * UnityPlayer.UnitySendMessage is printed to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    static {
        // In a static block, so android.util.Log output, such as the Adjust stub's lines, goes to
        // standard output before any test code runs.
        ShadowLog.stream = System.out;
    }

    @Test
    public void playGame() throws Exception {
        // Android starts the manifest's providers with the process; Robolectric leaves that to us.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Locale-sensitive formatting in this run uses German rules, e.g. String.format("%.2f",
        // 0.01) gives "0,01".
        Locale.setDefault(Locale.GERMANY);
        // setup() takes the activity through create, start and resume, so it counts as a running
        // foreground activity.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Set before the first plugin call, as Unity does for plugins.
        UnityPlayer.currentActivity = game.get();

        OxUnityPlugin.setAdjustTokens(new OxAdjustTokens.Builder()
                .tokenOfTop10("t10").tokenOfTop20("t20").tokenOfTop30("t30")
                .tokenOfTop40("t40").tokenOfTop50("t50").tokenOfTop60("t60")
                .tokenOfAdImpressionRevenue("air").tokenOfTotalAdsRevenue001("tar").build());
        OxUnityPlugin.setEventLevel(2);
        OxUnityPlugin.initializeSdk();
        frames();
        System.out.println("SDK " + OxUnityPlugin.getSdkVersion() + ", platform " + OxUnityPlugin.getPlatform());

        OxUnityPlugin.loadInterstitial("inter_level_end", "level_end");
        // An empty unit id: if it reaches the house-ad stub's loadAd, the answer is
        // onAdLoadFailed, not onAdLoaded.
        OxUnityPlugin.loadInterstitial("", "level_start");
        OxUnityPlugin.loadRv("rv_extra_life", "extra_life");
        OxUnityPlugin.loadBanner("banner_bottom", 1, "main_menu");
        OxUnityPlugin.loadMRec("mrec_pause", 6, "pause");
        frames();
        // Read only after frames(), because a stub load reports ready only once its main-looper
        // post has run.
        System.out.println("ready: interstitial " + OxUnityPlugin.isInterstitialReady("inter_level_end")
                + ", rewarded " + OxUnityPlugin.isRvReady("rv_extra_life")
                + ", banner " + OxUnityPlugin.isBannerReady("banner_bottom")
                + ", mrec " + OxUnityPlugin.isMRecReady("mrec_pause"));

        // Each show plays out on the next frames(): displayed, revenue paid, then hidden, with
        // video started, completed and rewarded in between for the rewarded ad.
        OxUnityPlugin.showInterstitial("inter_level_end", "level_end");
        OxUnityPlugin.showRv("rv_extra_life", "extra_life");
        OxUnityPlugin.showBanner("banner_bottom", "main_menu");
        OxUnityPlugin.showMRec("mrec_pause", "pause");
        frames();
        OxUnityPlugin.hideBanner("banner_bottom");
        OxUnityPlugin.hideMRec("mrec_pause");
        OxUnityPlugin.destroyInterstitial("inter_level_end");
        OxUnityPlugin.destroyRv("rv_extra_life");
        OxUnityPlugin.destroyBanner("banner_bottom");
        OxUnityPlugin.destroyMRec("mrec_pause");
        frames();

        System.out.println("shouldShowConsentDialog " + OxUnityPlugin.shouldShowConsentDialog());
        OxUnityPlugin.showConsentDialog();
        frames();
        // Robolectric records the intent but starts nothing, so the test builds ConsentActivity
        // from it and taps accept itself.
        Intent consent = shadowOf(game.get()).getNextStartedActivity();
        ActivityController<ConsentActivity> screen = Robolectric.buildActivity(ConsentActivity.class, consent).setup();
        screen.get().findViewById(R.id.prilaren_consent_privacy_accept).performClick();
        // Ends the consent screen as finishing it would.
        screen.pause().stop().destroy();
        frames();

        System.out.println("LT ad value " + OxUnityPlugin.getLtAdValue());
        OxUnityPlugin.switchMediationPlatform(1);
        frames();
        System.out.println("platform " + OxUnityPlugin.getPlatform());
        OxUnityPlugin.loadInterstitial("ca-app-pub-interstitial", "level_end");
        frames();
        OxUnityPlugin.showInterstitial("ca-app-pub-interstitial", "level_end");
        frames();

        // The player leaves the game and comes back: the app open ad shows.
        game.pause().stop();
        // ProcessLifecycleOwner reports the app stopped about 700 ms after the last activity
        // stops, so the one-second idle lets that happen before the return.
        frames();
        game.start().resume();
        frames();
    }

    /** Frames pass: the main looper runs what is due, and the callback threads deliver. */
    private static void frames() throws InterruptedException {
        // Advances Robolectric's clock one second and runs every main-looper task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Real time for other threads; what they post to the main looper runs on the next frames()
        // call.
        Thread.sleep(100);
    }
}
