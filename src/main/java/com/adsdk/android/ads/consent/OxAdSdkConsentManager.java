/*
 * Owns the consent preferences file and turns a newly written choice into a third-party consent
 * flag and listener callbacks. Showing either screen starts ConsentActivity and registers this
 * object on the preferences. When the consent key is then written, onSharedPreferenceChanged
 * forwards accept or reject to OxAdSdkManager, notifies each status listener, and unregisters, so
 * each show call yields one round of callbacks. The query methods read the stored value directly.
 */
package com.adsdk.android.ads.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;

import java.util.HashSet;
import java.util.Set;

public class OxAdSdkConsentManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    public interface ConsentStatusListener {

        void onConsentAccept();

        void onConsentReject();

        void onConsentUnknown();
    }

    /**
     * Intent extra key read by ConsentActivity; PRIVACY_FRAGMENT is its default there.
     */
    public static final String TARGET_FRAGMENT = "target_ui";

    public static final int PRIVACY_FRAGMENT = 0;
    public static final int CONSENT_FRAGMENT = 1;


    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile OxAdSdkConsentManager instance = null;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;


    /**
     * Guarded by the lock on this. Being a set, it keeps one entry when the same listener is added
     * twice.
     */
    private final Set<ConsentStatusListener> mStatusListeners = new HashSet<>();


    private OxAdSdkConsentManager(Context context) {
        // The application context is kept so the singleton holds no activity. The first caller's
        // context creates it, and later contexts are ignored.
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences("prilaren_preferences", Context.MODE_PRIVATE);

    }

    public static final String CUSTOM_CONSENT_STRING = "pref_custom_consent_string";

    private void disableGdprForThirdParty() {

        OxAdSdkManager.getInstance().setHasUserConsent(false, mContext);
    }

    private void enableGdprForThirdParty() {

        OxAdSdkManager.getInstance().setHasUserConsent(true, mContext);
    }

    public static OxAdSdkConsentManager getInstance(Context context) {

        if (instance == null) {
            synchronized (OxAdSdkConsentManager.class) {
                if (instance == null) {
                    instance = new OxAdSdkConsentManager(context);
                }
            }
        }

        return instance;
    }

    private void registerConsentListener() {

        if (mSharedPreferences != null) {
            mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    private void unRegisterConsentListener() {

        if (mSharedPreferences != null) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    public void addStatusListener(ConsentStatusListener listener) {

        synchronized (this) {
            mStatusListeners.add(listener);
        }
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * A missing key reads as unknown, so all three queries treat no stored choice as unset. Each
     * returns false if the preferences are null.
     */
    public boolean isConsentAccept() {

        return mSharedPreferences != null
                && mSharedPreferences.getInt(CUSTOM_CONSENT_STRING, CONSENT_UNKNOWN) == CONSENT_ACCEPT;
    }

    public boolean isConsentReject() {

        return mSharedPreferences != null
                && mSharedPreferences.getInt(CUSTOM_CONSENT_STRING, CONSENT_UNKNOWN) == CONSENT_REJECT;
    }

    public boolean isConsentUnset() {

        return mSharedPreferences != null
                && mSharedPreferences.getInt(CUSTOM_CONSENT_STRING, CONSENT_UNKNOWN) == CONSENT_UNKNOWN;
    }

    /**
     * True only while no choice is stored and the SDK manager asks for the dialog. Once accept or
     * reject is saved, it returns false.
     */
    public boolean isSupportedGDPR() {
        return OxAdSdkManager.getInstance().shouldShowConsentDialog() && isConsentUnset();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // equals tolerates a null key. Other keys are ignored and leave this listener registered.
        if (CUSTOM_CONSENT_STRING.equals(key)) {

            // Unknown or any other value leaves the SDK manager untouched, though unknown still
            // reaches onConsentUnknown below.
            final int consentState = mSharedPreferences.getInt(CUSTOM_CONSENT_STRING, CONSENT_UNKNOWN);

            switch (consentState) {

                case CONSENT_UNKNOWN:
                    break;

                case CONSENT_REJECT:
                    disableGdprForThirdParty();
                    break;

                case CONSENT_ACCEPT:
                    enableGdprForThirdParty();
                    break;

                default:
                    break;
            }

            // Callbacks run while holding the lock on this.
            synchronized (this) {
                for (ConsentStatusListener listener : mStatusListeners) {

                    switch (consentState) {
                        case CONSENT_UNKNOWN:
                            listener.onConsentUnknown();
                            break;

                        case CONSENT_REJECT:
                            listener.onConsentReject();
                            break;

                        case CONSENT_ACCEPT:
                            listener.onConsentAccept();
                            break;

                        default:
                            break;
                    }
                }
            }

            // After the first consent write the manager stops listening until the next show call
            // registers it again.
            unRegisterConsentListener();
        }
    }

    public void removeAllListener() {

        synchronized (this) {
            mStatusListeners.clear();
        }
    }

    public void removeStatusListener(ConsentStatusListener listener) {

        synchronized (this) {
            mStatusListeners.remove(listener);
        }
    }

    public void showConsentDialog(Activity context) {

        context.startActivity(ConsentActivity.createConsentIntent(context));

        // Registration happens here rather than in the constructor, so changes are only tracked
        // after a screen is shown.
        registerConsentListener();
    }

    public void showPrivacyDialog(Activity context) {

        context.startActivity(ConsentActivity.createPrivacyIntent(context));

        registerConsentListener();
    }

    /**
     * Unknown is -1 so that it differs from reject (0). As the getInt default, it also stands for
     * a missing key.
     */
    public static final int CONSENT_UNKNOWN = -1;
    public static final int CONSENT_REJECT = 0;
    public static final int CONSENT_ACCEPT = 1;
}
