/*
 * Loads, shows and destroys each MAX format through the Unity bridge and checks both the JSON
 * callbacks sent to the game and where the ad views end up in the activity's window.
 * adViewsOnScreen walks the decor view depth-first, so the order of the list follows the order in
 * which the containers were added. Unity callbacks come from a thread pool; tests use awaitMessage
 * for them, while view changes are checked right after the call that makes them.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The game's ad calls on AppLovin MAX (platform 0), through OxUnityPlugin. */
public class MaxAdsTest extends GameTestBase {

    /**
     * Two interstitials load side by side: a named unit that loads and an empty id that fails with
     * a fixed error text.
     */
    @Test
    public void interstitialLoadsShowsClosesAndIsDestroyed() throws Exception {
        initialize();
        OxUnityPlugin.loadInterstitial("inter", "level_end");
        OxUnityPlugin.loadInterstitial("", "level_start");
        frames();
        assertEquals("inter", awaitMessage("OnInterstitialLoadedCallback").getString("ad_id"));
        assertTrue(OxUnityPlugin.isInterstitialReady("inter"));
        JSONObject failed = awaitMessage("OnInterstitialLoadFailedCallback");
        assertEquals("", failed.getString("ad_id"));
        assertEquals("Ad unit id is null or empty", failed.getString("error"));

        OxUnityPlugin.showInterstitial("inter", "level_end");
        frames();
        assertEquals("inter", awaitMessage("OnInterstitialDisplayedCallback").getString("ad_id"));
        assertEquals("inter", awaitMessage("OnInterstitialClosedCallback").getString("ad_id"));

        OxUnityPlugin.loadInterstitial("inter", "level_end");
        frames();
        assertTrue(OxUnityPlugin.isInterstitialReady("inter"));
        // Destroying clears readiness at once, with no frames needed.
        OxUnityPlugin.destroyInterstitial("inter");
        assertFalse(OxUnityPlugin.isInterstitialReady("inter"));
    }

    @Test
    public void rewardedShowsAndRewards() throws Exception {
        initialize();
        OxUnityPlugin.loadRv("rv", "extra_life");
        frames();
        awaitMessage("OnRvLoadedCallback");
        OxUnityPlugin.showRv("rv", "extra_life");
        frames();
        assertEquals("rv", awaitMessage("OnRvDisplayedCallback").getString("ad_id"));
        JSONObject reward = awaitMessage("OnRvRewardedCallback");
        assertEquals("rv", reward.getString("ad_id"));
        assertEquals("reward", reward.getString("reward_label"));
        assertEquals(1, reward.getInt("reward_amount"));
        assertEquals("rv", awaitMessage("OnRvClosedCallback").getString("ad_id"));
        // Gives late callbacks time to arrive, so a duplicated reward would be counted.
        Thread.sleep(100);
        assertEquals(1, typesSent().stream().filter("OnRvRewardedCallback"::equals).count());
    }

    @Test
    public void bannerShowsAtItsPositionHidesAndIsRemoved() throws Exception {
        initialize();
        // Position 3 is the one checked below to put the container at the top right.
        OxUnityPlugin.loadBanner("banner", 3, "menu");
        frames();
        awaitMessage("OnBannerLoadedCallback");
        OxUnityPlugin.showBanner("banner", "menu");
        // showBanner attaches the view synchronously, so no frames are needed before looking for
        // it.
        MaxAdView ad = adViewsOnScreen().get(0);
        ViewGroup container = (ViewGroup) ad.getParent();
        assertTrue(container instanceof FrameLayout);
        // The container is a direct child of the decor view, above the game's content.
        assertSame(game.get().getWindow().getDecorView(), container.getParent());
        assertEquals(Gravity.TOP | Gravity.RIGHT,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, container.getVisibility());

        OxUnityPlugin.hideBanner("banner");
        // Hiding only changes the container's visibility; destroying detaches the container,
        // leaving no MAX view in the window.
        assertEquals(View.GONE, container.getVisibility());
        OxUnityPlugin.destroyBanner("banner");
        assertNull(container.getParent());
        assertTrue(adViewsOnScreen().isEmpty());
    }

    @Test
    public void mrecClickReachesTheGame() throws Exception {
        initialize();
        OxUnityPlugin.loadMRec("mrec", 6, "pause");
        frames();
        awaitMessage("OnMRecLoadedCallback");
        OxUnityPlugin.showMRec("mrec", "pause");
        frames();
        // The MREC is the only MAX view on screen, so index 0 is it.
        adViewsOnScreen().get(0).performClick();
        assertEquals("mrec", awaitMessage("OnMRecClickedCallback").getString("ad_id"));
    }

    @Test
    public void restOfTheBridge() throws Exception {
        initialize();
        OxUnityPlugin.setEventLevel(1);
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(game.get()).getSettings();
        OxUnityPlugin.setMute(true);
        assertTrue(settings.isMuted());
        OxUnityPlugin.enableAdLog(true);
        assertTrue(OxUnityPlugin.isAdLogEnabled());
        assertTrue(settings.isVerboseLoggingEnabled());
        OxUnityPlugin.showMediationDebugger();
        // Under test the mediation debugger only writes this line under the HouseAdSdk tag.
        assertEquals(1, logged("HouseAdSdk", "Mediation debugger would open now").size());

        OxUnityPlugin.loadInterstitial("inter", "level_end");
        // A second load before the first answers replaces the view, and only the new one answers.
        for (int i = 0; i < 2; i++) {
            OxUnityPlugin.loadBanner("banner", 1, "menu");
            OxUnityPlugin.loadMRec("mrec", 6, "pause");
        }
        frames();
        // Nothing has been shown yet, so this client-side limitation report is the first Ad_Show
        // event.
        OxUnityPlugin.reportShowAdLimitedByClient("inter", "level_end", "Frequency cap");
        String show = firebaseEvents("Ad_Show").get(0);
        assertTrue(show, show.contains("AdFormat=interstitial, AdUnitId=inter, Limitation=Frequency cap,"));
        assertTrue(show, show.contains("Placement=level_end"));

        OxUnityPlugin.setBannerExtraParametersForMax("banner", "k", "b");
        OxUnityPlugin.setMRecExtraParametersForMax("mrec", "k", "m");
        OxUnityPlugin.showBanner("banner", "menu");
        OxUnityPlugin.showMRec("mrec", "pause");
        // The banner container was added first, so the banner comes before the MREC in the list.
        MaxAdView banner = adViewsOnScreen().get(0);
        MaxAdView mrec = adViewsOnScreen().get(1);
        assertEquals("b", banner.getExtraParameter("k"));
        assertEquals("m", mrec.getExtraParameter("k"));
        assertEquals(true, banner.getLocalExtraParameter("pm_test_mode"));

        // The banner keeps auto refresh off across a hide and a show, and turning it back on takes
        // effect on the same view.
        OxUnityPlugin.enableBannerAutoRefresh("banner", false);
        OxUnityPlugin.hideBanner("banner");
        OxUnityPlugin.showBanner("banner", "menu");
        assertFalse(banner.isAutoRefreshEnabled());
        OxUnityPlugin.enableBannerAutoRefresh("banner", true);
        assertTrue(banner.isAutoRefreshEnabled());
        Thread.sleep(100);
        // Two loads per format still give one loaded callback each; the list is sorted because the
        // pool does not fix the order of arrival.
        assertEquals(List.of("OnBannerLoadedCallback", "OnMRecLoadedCallback"),
                typesSent().stream().filter(type -> type.matches("On(Banner|MRec)Loaded.*")).sorted().collect(Collectors.toList()));
    }

    /** The MAX ad views on the game's screen, in the order their containers were added. */
    private List<MaxAdView> adViewsOnScreen() {
        // Searches from the decor view, so views in any container attached to the window are
        // found.
        List<MaxAdView> views = new ArrayList<>();
        collect(game.get().getWindow().getDecorView(), views);
        return views;
    }

    /**
     * Recursion stops at a MaxAdView, so views nested inside an ad view are not searched.
     */
    private static void collect(View view, List<MaxAdView> views) {
        if (view instanceof MaxAdView) {
            views.add((MaxAdView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
