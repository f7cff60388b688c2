package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsdk.android.ads.nativead.NativeAdListener;
import com.adsdk.android.ads.nativead.OxNativeAdHelper;
import com.adsdk.android.ads.nativead.ViewBinder;
import com.union.game.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Native ads as a game calls the library (no bridge): load, show into a container, destroy. */
public class NativeAdTest extends GameTestBase {

    /** The caller's layout: title, call to action and advertiser views; no icon, media or options. */
    private static final ViewBinder BINDER = new ViewBinder(R.layout.prilaren_consent_privacy_fragment,
            R.id.prilaren_consent_privacy_content, 0, 0, 0, R.id.prilaren_consent_privacy_accept,
            R.id.prilaren_consent_privacy_more, 0);

    /** Shows one native ad and returns what its listener saw. */
    private List<String> showNativeAd(String paidEvent) throws Exception {
        List<String> seen = new ArrayList<>();
        OxNativeAdHelper ad = OxNativeAdHelper.createAd(game.get(), "native-unit");
        ad.setViewBinder(BINDER);
        ad.setAdListener(new NativeAdListener() {
            @Override public void onAdLoaded() { seen.add("loaded"); }
            @Override public void onAdDisplayed() { seen.add("displayed"); }
            @Override public void onAdClicked() { seen.add("clicked"); }
        });
        ad.loadAd("home");
        frames();
        assertTrue(ad.isReady());

        FrameLayout container = new FrameLayout(game.get());
        game.get().setContentView(container);
        ad.showAd(container, "home");
        frames();
        TextView title = container.findViewById(R.id.prilaren_consent_privacy_content);
        assertEquals("House ad", title.getText().toString());
        assertTrue(title.isShown());
        assertEquals(1, firebaseEvents(paidEvent).size());

        container.findViewById(R.id.prilaren_consent_privacy_accept).performClick();
        ad.destroyAd();
        assertFalse(ad.isReady());
        container.findViewById(R.id.prilaren_consent_privacy_accept).performClick();
        frames();
        // The click after destroy reaches neither the game nor the reports.
        assertEquals(1, firebaseEvents("Ad_Click").size());
        return seen;
    }

    @Test
    public void loadsShowsAndDestroysOnMaxAndOnAdMob() throws Exception {
        OxUnityPlugin.setEventLevel(1);
        initialize();
        // MAX has no impression callback for native ads: its impression shows as the paid revenue.
        assertTrue(showNativeAd("ad_impression").containsAll(Arrays.asList("loaded", "clicked")));

        OxUnityPlugin.switchMediationPlatform(1);
        frames();
        ShadowLog.clear();
        assertEquals(Arrays.asList("loaded", "displayed", "clicked"), showNativeAd("Ad_Impression_Revenue"));
    }
}
