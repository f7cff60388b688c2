/** Stand-in for the mediation SDK's list of mediation provider names. */
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
