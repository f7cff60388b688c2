package com.adsdk.android.ads.config;

/**
 * What the mediation platform reported at initialization.
 */
public interface OxSdkConfiguration {

    enum ConsentDialogState {
        APPLIES, DOES_NOT_APPLY, UNKNOWN
    }

    ConsentDialogState getConsentDialogState();
}
