/*
 * Supplies event-reporting settings, with defaults implementers may override; only the top-value
 * thresholds and the token set have no default and must be provided.
 */
package com.adsdk.android.ads;

public interface AdEventCallback {

    default int getEventLevel() {
        return 0;
    }

    default double getAdLtvMedium() {
        return 0.5;
    }

    default double getAdLtvHigh() {
        return 2.0;
    }

    default boolean isTaEventEnabled() {
        return false;
    }

    default int getAllowedKeywordType() {
        return 0;
    }

    default int getDepthUserLevel() {
        return 400;
    }

    double[] getTopValuesConfig();

    OxAdjustTokens getAdjustTokens();
}
