/*
 * Runs the consent flow: the intent factories choose the first screen, onCreate shows it, and the
 * fragments call back through their listener interfaces. Accept and Save set consentState and
 * finish. More pushes the options screen onto the back stack, so back returns to the privacy
 * screen. The stored value is loaded in onCreate and written by saveConsent, and the manager's
 * preference listener reacts to that write.
 */
package com.adsdk.android.ads.consent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.adsdk.android.ads.analytics.AdEventReporter;
import com.union.game.R;

/**
 * Hosts the privacy screen and the consent options screen in one container. The choice is held in
 * consentState and written to preferences only when the back key leaves the activity or when it is
 * destroyed other than for recreation.
 */
public class ConsentActivity extends AppCompatActivity implements PrivacyFragment.PrivacyListener, ConsentOptionsFragment.ConsentOptionsListener {

    /**
     * Loaded from preferences in onCreate and changed only by Accept or Save. It is not put in the
     * saved instance state.
     */
    private int consentState = OxAdSdkConsentManager.CONSENT_UNKNOWN;

    /**
     * The options screen opened this way has no back stack entry, so back from it leaves the
     * activity.
     */
    public static Intent createConsentIntent(Context context) {
        Intent intent = new Intent(context, ConsentActivity.class);
        intent.putExtra(OxAdSdkConsentManager.TARGET_FRAGMENT, OxAdSdkConsentManager.CONSENT_FRAGMENT);
        return intent;
    }

    public static Intent createPrivacyIntent(Context context) {
        Intent intent = new Intent(context, ConsentActivity.class);
        intent.putExtra(OxAdSdkConsentManager.TARGET_FRAGMENT, OxAdSdkConsentManager.PRIVACY_FRAGMENT);
        return intent;
    }

    /**
     * Reuses a fragment already registered under the options tag instead of adding another. The
     * back stack entry lets back return to the privacy screen.
     */
    private void showOptionsFragment() {
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(ConsentOptionsFragment.TAG);

        if (targetFragment == null) {
            targetFragment = ConsentOptionsFragment.newInstance();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ad_sdk_consent_container, targetFragment, ConsentOptionsFragment.TAG)
                .addToBackStack(ConsentOptionsFragment.TAG)
                .commit();
    }

    @Override
    public void onBackPressed() {

        AdEventReporter.logEvent("click_sdk_consent_back_key", null);
        // An empty stack means the first screen is showing, so back closes the activity and stores
        // the current, possibly unchanged, state. Otherwise back only pops the options screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
            saveConsent(consentState);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the window cannot close it without a back press or a button.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.prilaren_consent_activity);

        consentState = OxAdSdkConsentManager.getInstance(this)
                .getSharedPreferences()
                .getInt(OxAdSdkConsentManager.CUSTOM_CONSENT_STRING, OxAdSdkConsentManager.CONSENT_UNKNOWN);

        // Any value but CONSENT_FRAGMENT, including a missing extra, gives the privacy screen. For
        // example, 1 gives options, while 0 or 5 gives privacy.
        final int targetFragment = getIntent()
                .getIntExtra(OxAdSdkConsentManager.TARGET_FRAGMENT, OxAdSdkConsentManager.PRIVACY_FRAGMENT);

        // On recreation the fragment manager restores the shown fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {

            if (targetFragment == OxAdSdkConsentManager.CONSENT_FRAGMENT) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ad_sdk_consent_container, ConsentOptionsFragment.newInstance(), ConsentOptionsFragment.TAG)
                        .commitNow();
            } else { // unknown UI Target or PRIVACY_FRAGMENT
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ad_sdk_consent_container, PrivacyFragment.newInstance(), PrivacyFragment.TAG)
                        .commitNow();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Skipped on recreation, so a rotation neither writes nor reports a choice. Otherwise,
        // unless a choice was made, it rewrites the stored value.
        if (!isChangingConfigurations()) {
            saveConsent(consentState);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveClicked(boolean isConsentAccept) {
        // The choice is only held here; finish leads to onDestroy, which writes it.
        AdEventReporter.logEvent(isConsentAccept ? "click_sdk_consent_save_accept" : "click_sdk_consent_save_reject", null);
        consentState = isConsentAccept ? OxAdSdkConsentManager.CONSENT_ACCEPT : OxAdSdkConsentManager.CONSENT_REJECT;
        finish();
    }

    @Override
    public void onBackClicked(boolean isConsentAccept) {
        // The checkbox value is ignored: back either pops to the privacy screen or closes with the
        // earlier state.
        onBackPressed();
    }

    @Override
    public void onAcceptClicked() {
        AdEventReporter.logEvent("click_sdk_consent_save_accept", null);
        consentState = OxAdSdkConsentManager.CONSENT_ACCEPT;
        finish();
    }

    @Override
    public void openLink(String url) {

        // Any app that handles ACTION_VIEW for the URL may open it. If none can, startActivity
        // throws and a toast is shown instead.
        final Intent openLinkIntent = new Intent(Intent.ACTION_VIEW);
        openLinkIntent.setData(Uri.parse(url));

        try {
            ConsentActivity.this.startActivity(openLinkIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.prilaren_consent_consent_open_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMoreClicked() {
        AdEventReporter.logEvent("click_sdk_consent_more", null);
        showOptionsFragment();
    }


    private void saveConsent(int consentState) {
        // send event
        if (consentState == OxAdSdkConsentManager.CONSENT_ACCEPT) {
            // Reject and unknown both log the no event.
            AdEventReporter.logEvent("consent_gdpr_yes", null);
        } else {
            AdEventReporter.logEvent("consent_gdpr_no", null);
        }

        final SharedPreferences sharedPreferences = OxAdSdkConsentManager.getInstance(this).getSharedPreferences();
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (sharedPreferences.getInt(OxAdSdkConsentManager.CUSTOM_CONSENT_STRING, OxAdSdkConsentManager.CONSENT_UNKNOWN) == OxAdSdkConsentManager.CONSENT_UNKNOWN
                    && consentState == OxAdSdkConsentManager.CONSENT_UNKNOWN) {

                editor.remove(OxAdSdkConsentManager.CUSTOM_CONSENT_STRING).apply();

            }
            // Every call with preferences present stores consentState under the key, e.g. -1 when
            // nothing was stored and nothing was chosen.
            editor.putInt(OxAdSdkConsentManager.CUSTOM_CONSENT_STRING, consentState).apply();
        }
    }
}
