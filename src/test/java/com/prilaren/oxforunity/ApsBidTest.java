/*
 * The test writes APS ids into the app's meta-data, initializes, and loads all four formats on
 * MAX. It then steps the main looper one task at a time to show that the bid answers come before
 * any MAX load completes. Finally it shows banner and MRec and searches the screen for the bid
 * each view carries.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** With APS ids in the game's manifest, each MAX load waits for the APS bid and carries it. */
public class ApsBidTest extends GameTestBase {

    @Test
    public void maxLoadsWaitForTheApsBidAndPassItOn() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("aps.appid", "aps-app");
        metaData.putString("aps.interstitial.slotid", "aps-inter");
        metaData.putInt("aps.interstitial.style", 1);
        metaData.putString("aps.rewarded.slotid", "aps-rv");
        metaData.putString("aps.banner.slotid", "aps-banner");
        metaData.putString("aps.mrec.slotid", "aps-mrec");
        // This replaces the whole meta-data bundle, so these six entries are all the app has.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;
        initialize();

        OxUnityPlugin.loadInterstitial("max-inter", "level_end");
        OxUnityPlugin.loadRv("max-rv", "extra_life");
        OxUnityPlugin.loadBanner("max-banner", 1, "menu");
        OxUnityPlugin.loadMRec("max-mrec", 6, "pause");
        // The first four answers are the APS bids; only then does each MAX load start.
        for (int i = 0; i < 4; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // After just the four bid tasks, no format is ready yet.
        assertFalse(OxUnityPlugin.isInterstitialReady("max-inter") || OxUnityPlugin.isRvReady("max-rv")
                || OxUnityPlugin.isBannerReady("max-banner") || OxUnityPlugin.isMRecReady("max-mrec"));
        frames();
        assertTrue(OxUnityPlugin.isInterstitialReady("max-inter") && OxUnityPlugin.isRvReady("max-rv")
                && OxUnityPlugin.isBannerReady("max-banner") && OxUnityPlugin.isMRecReady("max-mrec"));

        OxUnityPlugin.showBanner("max-banner", "menu");
        OxUnityPlugin.showMRec("max-mrec", "pause");
        frames();
        List<String> bids = new ArrayList<>();
        collectBids(game.get().getWindow().getDecorView(), bids);
        // Each bid matches its own slot and size, banner 320x50 and MRec 300x250, in the order the
        // walk meets the views.
        assertEquals(List.of("DTBAdResponse{DTBAdSize{320x50, slot=aps-banner}}",
                "DTBAdResponse{DTBAdSize{300x250, slot=aps-mrec}}"), bids);
    }

    private static void collectBids(View view, List<String> bids) {
        if (view instanceof MaxAdView) {
            // String.valueOf turns a view with no stored response into the text null instead of
            // failing.
            bids.add(String.valueOf(((MaxAdView) view).getLocalExtraParameter("amazon_ad_response")));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBids(((ViewGroup) view).getChildAt(i), bids);
            }
        }
    }
}
