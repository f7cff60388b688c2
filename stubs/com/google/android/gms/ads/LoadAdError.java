/** Stand-in for the Google Mobile Ads load error: why a house ad could not be loaded. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** Code of a request the SDK refuses, e.g. one without an ad unit id. */
    private static final int INVALID_REQUEST = 1;

    public LoadAdError(String message) {
        super(INVALID_REQUEST, message);
    }
}
