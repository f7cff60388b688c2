/*
 * Each test starts from a reset process: startGame clears the static state of the listed SDK
 * classes, fixes the locale, builds and resumes an activity, publishes it as
 * UnityPlayer.currentActivity and installs fixed Adjust tokens. Tests then call initialize, which
 * waits for the SDK-initialized callback. Results are read from ShadowLog: JSON messages sent to
 * Unity under the "Unity" tag, Firebase events and Adjust lines. frames advances the fake
 * main-looper clock and briefly sleeps in real time, so callbacks posted from background threads
 * have landed before a test asserts. awaitMessage polls the log for the same reason.
 */
package com.prilaren.oxforunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.analytics.AdLog;
import com.adsdk.android.ads.analytics.ApsAdManager;
import com.adsdk.android.ads.analytics.GameLevelTracker;
import com.adsdk.android.ads.analytics.KeywordsManager;
import com.adsdk.android.ads.consent.OxAdSdkConsentManager;
import com.adsdk.android.ads.provider.AdMobSdkProvider;
import com.adsdk.android.ads.provider.MaxSdkProvider;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.mopub.mobileads.AppOpenManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The game as the tests drive it: a fresh process state (Robolectric keeps static fields between
 * tests), the game's activity published to UnityPlayer, and readers for what reaches Unity,
 * Firebase Analytics and Adjust.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Classes whose statics are reset before every test; a class missing here keeps whatever an
     * earlier test in the same JVM left in it.
     */
    private static final Class<?>[] PROCESS_STATE = {OxAdSdkManager.class, OxUnityAdManager.class,
            MaxSdkProvider.class, AdMobSdkProvider.class, KeywordsManager.class, GameLevelTracker.class,
            OxAdSdkConsentManager.class, ApsAdManager.class, AdLog.class, AppOpenManager.class,
            AppLovinSdk.class, AppLovinPrivacySettings.class, MaxRewardedAd.class, MobileAds.class};

    /**
     * Controller of the activity built in startGame; subclasses use game.get() as both Context and
     * activity.
     */
    protected ActivityController<Activity> game;

    @Before
    public void startGame() throws Exception {
        // Non-final statics go back to false for boolean fields and to null otherwise, so lazily
        // created singletons are rebuilt; final fields can't be reassigned, so final maps are
        // emptied in place and other final fields are left as they are.
        for (Class<?> type : PROCESS_STATE) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                // Needed because most of these fields are private.
                field.setAccessible(true);
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, field.getType() == boolean.class ? false : null);
                } else if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        }
        // Pins locale-sensitive number formatting in logged values, such as "0.01", so log matches
        // don't depend on the machine running the tests.
        Locale.setDefault(Locale.US);
        // setup() drives the activity through create, start and resume, so it is a fully started
        // activity for the ad views to attach to.
        game = Robolectric.buildActivity(Activity.class).setup();
        // Bridge code that reaches for the Unity activity finds this one.
        UnityPlayer.currentActivity = game.get();
        // Adjust events are then logged with these short tokens, which RevenueTest matches, e.g.
        // "token=air".
        OxUnityPlugin.setAdjustTokens(tokens().build());
    }

    /**
     * Package-private so tests can build a variant; each event gets a distinct short token, so an
     * Adjust line can be attributed by its token alone.
     */
    static OxAdjustTokens.Builder tokens() {
        return new OxAdjustTokens.Builder().tokenOfTop10("t10").tokenOfTop20("t20").tokenOfTop30("t30")
                .tokenOfTop40("t40").tokenOfTop50("t50").tokenOfTop60("t60")
                .tokenOfAdImpressionRevenue("air").tokenOfTotalAdsRevenue001("tar");
    }

    /** Frames pass: the main looper runs what is due and the callback threads deliver. */
    protected static void frames() throws InterruptedException {
        // Runs every main-looper task due within the next second of fake time, such as delayed
        // load answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Real time for thread-pool callbacks to post back to the main looper.
        Thread.sleep(50);
        // Runs what those threads posted, without advancing the fake clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON callbacks that reached the game, in the order they arrived. */
    protected static List<JSONObject> unityMessages() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only UnitySendMessage calls to the PrilaRenCallbacks object's OnOxCallback count;
            // the rest of the line must be a JSON object, otherwise the JSONObject constructor
            // throws.
            String prefix = "UnitySendMessage PrilaRenCallbacks OnOxCallback ";
            if (item.msg.startsWith(prefix)) {
                messages.add(new JSONObject(item.msg.substring(prefix.length())));
            }
        }
        return messages;
    }

    /** Waits for the callback of this type (the bridge sends from a thread pool). */
    protected static JSONObject awaitMessage(String type) throws Exception {
        // At most 100 polls 20 ms apart, about two seconds of real time. The first message of the
        // type is returned, so a second call finds the same earlier message again unless the log
        // was cleared in between.
        for (int i = 0; i < 100; i++) {
            for (JSONObject message : unityMessages()) {
                if (type.equals(message.optString("type"))) return message;
            }
            Thread.sleep(20);
        }
        // The failure lists every message received, to show what arrived instead.
        throw new AssertionError("No " + type + " in " + unityMessages());
    }

    /**
     * Types in arrival order; getString throws if a message has no "type".
     */
    protected static List<String> typesSent() throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject message : unityMessages()) types.add(message.getString("type"));
        return types;
    }

    /** The lines the replacement logged under this tag that start with the prefix. */
    protected static List<String> logged(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) lines.add(item.msg);
        }
        return lines;
    }

    /**
     * The trailing space makes the name match exactly: "logEvent Ad_Impression " does not match an
     * Ad_Impression_Revenue line.
     */
    protected static List<String> firebaseEvents(String name) {
        return logged("FirebaseAnalytics", "logEvent " + name + " ");
    }

    /**
     * Order matters: frames lets the initialization run before awaitMessage starts polling for its
     * callback.
     */
    protected static void initialize() throws Exception {
        OxUnityPlugin.initializeSdk();
        frames();
        awaitMessage("OnSdkInitializedCallback");
    }

}
