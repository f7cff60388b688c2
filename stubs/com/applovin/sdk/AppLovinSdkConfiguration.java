/** Stand-in for the mediation SDK's configuration: consent state derived from a country code. */
package com.applovin.sdk;

import java.util.Set;

public class AppLovinSdkConfiguration {
    /** EU members, the other EEA states (IS, LI, NO) and the UK (GB). */
    private static final Set<String> CONSENT_COUNTRIES = Set.of(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB");

    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }

    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode == null ? "" : countryCode;
    }

    /** APPLIES in the EU, EEA or UK, DOES_NOT_APPLY elsewhere, UNKNOWN without a country. */
    public ConsentDialogState getConsentDialogState() {
        if (countryCode.isEmpty()) {
            return ConsentDialogState.UNKNOWN;
        }
        return CONSENT_COUNTRIES.contains(countryCode.toUpperCase(java.util.Locale.ROOT))
                ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
