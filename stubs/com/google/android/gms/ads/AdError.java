/** Stand-in for the Google Mobile Ads error: a code and a message saying what went wrong. */
package com.google.android.gms.ads;

public class AdError {

    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "Error " + mCode + ": " + mMessage;
    }
}
