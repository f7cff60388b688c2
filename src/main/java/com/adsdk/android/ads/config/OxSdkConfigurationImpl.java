package com.adsdk.android.ads.config;

/**
 * Holds the consent dialog state; UNKNOWN until a provider sets it.
 */
public class OxSdkConfigurationImpl implements OxSdkConfiguration {

    private ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    @Override
    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public void setConsentDialogState(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }
}
