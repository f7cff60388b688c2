/*
 * Checks the targeting keywords the AppLovin SDK holds, read back through getTargetingData.
 * keywords() only reads the current list, while refreshed() first makes the keyword manager
 * recompute it. This difference lets the first test show that game settings take effect only on
 * the next MAX load. The second test walks the allowed-type bit masks, the daily level categories,
 * the reset after a day change and the LTV tiers, using stored total LTV values.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.*;

import android.content.Context;

import com.adsdk.android.ads.analytics.KeywordsManager;
import com.adsdk.android.ads.constants.OxKeywordType;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;

import java.util.List;

public class KeywordsTest extends GameTestBase {

    private List<String> keywords() {
        return AppLovinSdk.getInstance(game.get()).getTargetingData().getKeywords();
    }

    /**
     * Forces a recompute, so a test can check keywords without loading an ad.
     */
    private List<String> refreshed() {
        KeywordsManager.getInstance().refreshTargeting();
        return keywords();
    }

    /**
     * Writes the stored total ad LTV in USD that the LTV tier is taken from; commit() is
     * synchronous, so the next refresh already sees the value.
     */
    private void storeTotalLtv(float usd) {
        game.get().getSharedPreferences("PrilaRen_ad_ltv", Context.MODE_PRIVATE).edit()
                .putFloat("pref_key_ad_ltv", usd).commit();
    }

    @Test
    public void gameSettingsDecideTheKeywordsOfTheNextMaxLoad() throws Exception {
        initialize();
        OxUnityPlugin.setAllowedKeywordType(OxKeywordType.ALL);
        OxUnityPlugin.setDepthUserLevel(5);
        OxUnityPlugin.setGameLevel(4);
        OxUnityPlugin.loadInterstitial("inter_level_end", "level_end");
        frames();
        // Depth level 5 is not yet reached at game level 4, so no DepthUser keyword appears.
        assertEquals(List.of("UserGroup:Medium", "LTV:LTV_Low"), keywords());

        OxUnityPlugin.setGameLevel(5);
        OxUnityPlugin.setAdLtvMedium(0);
        OxUnityPlugin.setAdLtvHigh(0.5);
        // The settings changed but nothing loaded yet, so the keywords are still those of the last
        // load.
        assertEquals(List.of("UserGroup:Medium", "LTV:LTV_Low"), keywords());
        OxUnityPlugin.loadRv("rv_extra_life", "extra_life");
        frames();
        // The rewarded load applies game level 5, which reaches depth level 5 and adds
        // DepthUser:true; with the medium threshold at 0 and the high one at 0.5, the LTV tier
        // becomes Medium.
        assertEquals(List.of("UserGroup:Low", "DepthUser:true", "LTV:LTV_Medium"), keywords());
    }

    @Test
    public void keywordTypesDailyCategoriesAndLtvTiers() throws Exception {
        initialize();
        OxUnityPlugin.setDepthUserLevel(3);
        OxUnityPlugin.setGameLevel(3);
        // No allowed keyword type has been set, so nothing is sent.
        assertEquals(List.of(), refreshed());

        OxUnityPlugin.setAllowedKeywordType(OxKeywordType.USER_GROUP | OxKeywordType.AD_LTV);
        // Types are bit flags, so OR-ing two of them yields both keywords in one list.
        assertEquals(List.of("UserGroup:Low", "LTV:LTV_Low"), refreshed());
        OxUnityPlugin.setAllowedKeywordType(OxKeywordType.DEEP_USER);
        assertEquals(List.of("DepthUser:true"), refreshed());

        OxUnityPlugin.setAllowedKeywordType(OxKeywordType.USER_GROUP);
        String[] categories = {"Low", "Medium", "High", "unknown"};
        // Daily levels 0 to 3 map, in order, to Low, Medium, High and unknown.
        for (int level = 0; level < 4; level++) {
            KeywordsManager.getInstance().setDailyLevel(level);
            assertEquals(List.of("UserGroup:" + categories[level]), refreshed());
        }
        KeywordsManager.getInstance().setDailyLevel(2);
        // Epoch millis divided by the millis in a day gives a day number; minus one marks the last
        // load as yesterday.
        long yesterday = System.currentTimeMillis() / 86_400_000L - 1;
        game.get().getSharedPreferences("PrilaRen_keywords_and_user_properties", Context.MODE_PRIVATE).edit()
                .putLong("last_load_timestamp", yesterday).commit();
        // The refresh that sees the old day still reports the stored daily level 2 as Medium; the
        // one after it reports Low, so the daily level is reset once a day change has been seen.
        assertEquals(List.of("UserGroup:Medium"), refreshed());
        assertEquals(List.of("UserGroup:Low"), refreshed());

        OxUnityPlugin.setAllowedKeywordType(OxKeywordType.AD_LTV);
        // With default thresholds: 0.49 is Low, 0.5 already counts as Medium, and 2 is High.
        storeTotalLtv(0.49f);
        assertEquals(List.of("LTV:LTV_Low"), refreshed());
        storeTotalLtv(0.5f);
        assertEquals(List.of("LTV:LTV_Medium"), refreshed());
        storeTotalLtv(2f);
        assertEquals(List.of("LTV:LTV_High"), refreshed());
        OxUnityPlugin.setAllowedKeywordType(OxKeywordType.USER_GROUP | OxKeywordType.AD_LTV);
        // With the medium threshold raised to 2, the stored 2 USD yields no LTV keyword, only the
        // user group.
        OxUnityPlugin.setAdLtvMedium(2);
        assertEquals(List.of("UserGroup:Low"), refreshed());
    }
}
