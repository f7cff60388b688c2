/*
 * Each test sets the default locale before initialize(), which decides whether the consent dialog
 * is offered. It then opens the consent screen through the plugin. Robolectric only records
 * started activities, so the test builds ConsentActivity itself from the recorded intent. Choices
 * are checked in three places: the int in the consent manager's preferences, the message sent to
 * the game, and AppLovin's user consent flag.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.adsdk.android.ads.consent.ConsentActivity;
import com.adsdk.android.ads.consent.OxAdSdkConsentManager;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.union.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

public class ConsentTest extends GameTestBase {

    /**
     * Returns the screen set up from the intent the game last started, and fails if that intent
     * was not for ConsentActivity.
     */
    private ActivityController<ConsentActivity> startedScreen() throws Exception {
        frames();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConsentActivity.class, intent).setup();
    }

    /**
     * Idles the main looper so the click's posted work is done before the test reads results.
     */
    private static void click(ActivityController<ConsentActivity> screen, int id) {
        screen.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A copy of the current configuration with only the orientation changed.
     */
    private static Configuration rotated(ActivityController<ConsentActivity> screen) {
        Configuration rotated = new Configuration(screen.get().getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        return rotated;
    }

    /**
     * -2 is the fallback when nothing is stored; the tests see -1 after back, 0 after a reject and
     * 1 after an accept.
     */
    private int storedChoice() {
        return OxAdSdkConsentManager.getInstance(game.get()).getSharedPreferences().getInt("pref_custom_consent_string", -2);
    }

    @Test
    public void euPlayerAcceptsOnThePrivacyScreen() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        // Level 2 lets the consent events reach Firebase; level 1 drops consent_gdpr_yes.
        OxUnityPlugin.setEventLevel(2);
        initialize();
        assertTrue(OxUnityPlugin.shouldShowConsentDialog());

        OxUnityPlugin.showConsentDialog();
        ActivityController<ConsentActivity> screen = startedScreen();
        TextView text = screen.get().findViewById(R.id.prilaren_consent_privacy_content);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Unity Game and its ad partners"));
        assertEquals(List.of("logEvent show_sdk_consent_privacy {}"), firebaseEvents("show_sdk_consent_privacy"));
        // A rotation before the choice stores nothing, so the choice still reaches everyone.
        screen.configurationChange(rotated(screen));
        frames();
        assertEquals(-2, storedChoice());
        click(screen, R.id.prilaren_consent_privacy_accept);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        awaitMessage("OnGdprAccept");
        assertFalse(typesSent().contains("OnGdprUnset"));
        assertEquals(1, storedChoice());
        // Accepting also sets AppLovin's user consent.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(game.get()));
        for (String event : new String[]{"click_sdk_consent_save_accept", "consent_gdpr_yes"}) {
            assertEquals(List.of("logEvent " + event + " {}"), firebaseEvents(event));
        }
    }

    @Test
    public void outsideTheEuNoDialogIsOffered() throws Exception {
        initialize();
        assertFalse(OxUnityPlugin.shouldShowConsentDialog());
        OxUnityPlugin.showConsentDialog();
        frames();
        // No consent activity starts outside the EU, yet setHasUserConsent still reaches AppLovin.
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        OxUnityPlugin.setHasUserConsent(true);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(game.get()));
    }

    @Test
    public void consentScreenSavingRules() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        initialize();
        // Nothing stored: back writes UNKNOWN, the game hears OnGdprUnset and is asked again.
        OxUnityPlugin.showConsentDialog();
        ActivityController<ConsentActivity> screen = startedScreen();
        // Back from the privacy screen stores -1, not a rejection.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        awaitMessage("OnGdprUnset");
        assertEquals(-1, storedChoice());

        // A stored UNKNOWN is removed and written again, so the game hears OnGdprUnset again.
        ShadowLog.clear();
        OxUnityPlugin.showConsentDialog();
        screen = startedScreen();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        awaitMessage("OnGdprUnset");
        assertEquals(-1, storedChoice());

        // Still unset, so offered again: more, uncheck, save rejects.
        OxUnityPlugin.setHasUserConsent(true);
        OxUnityPlugin.showConsentDialog();
        screen = startedScreen();
        click(screen, R.id.prilaren_consent_privacy_more);
        CheckBox box = screen.get().findViewById(R.id.prilaren_consent_cb);
        assertTrue(box.isChecked());
        // The options screen opens with the box checked and five demand links listed.
        assertEquals(5, ((ListView) screen.get().findViewById(R.id.prilaren_consent_demand_links)).getAdapter().getCount());
        // Unchecking the box before saving is what turns the save into a reject.
        box.performClick();
        click(screen, R.id.prilaren_consent_save);
        screen.pause().stop().destroy();
        awaitMessage("OnGdprReject");
        assertFalse(AppLovinPrivacySettings.hasUserConsent(game.get()));

        // A stored REJECT: the options start unchecked; back from them, then from the privacy
        // screen, keeps REJECT.
        OxAdSdkConsentManager.getInstance(game.get()).showPrivacyDialog(game.get());
        screen = startedScreen();
        click(screen, R.id.prilaren_consent_privacy_more);
        assertFalse(((CheckBox) screen.get().findViewById(R.id.prilaren_consent_cb)).isChecked());
        // Back from the options, then back from the privacy screen, finishes the activity.
        click(screen, R.id.prilaren_consent_back);
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // The stored reject is unchanged at 0.
        assertEquals(0, storedChoice());
    }
}
