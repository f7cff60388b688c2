/**
 * Stand-in for the Google Mobile Ads paid-event value. Every house-ad impression pays the same:
 * 10000 micros of USD (0.01 USD), reported as a precise value.
 */
package com.google.android.gms.ads;

public class AdValue {

    /** What one house-ad impression pays, in micros of USD. */
    public static final long HOUSE_AD_VALUE_MICROS = 10_000L;

    /** The SDK's code for a value known exactly. */
    private static final int PRECISION_PRECISE = 3;

    public long getValueMicros() {
        return HOUSE_AD_VALUE_MICROS;
    }

    public int getPrecisionType() {
        return PRECISION_PRECISE;
    }
}
