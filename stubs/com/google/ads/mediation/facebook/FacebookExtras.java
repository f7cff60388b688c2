/** Stand-in for the Facebook mediation extras: builds the extras bundle of an ad request. */
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookExtras {

    private static final String KEY_NATIVE_BANNER = "native_banner";

    private boolean mNativeBanner;

    /** Asks for the native banner format (no media view). */
    public FacebookExtras setNativeBanner(boolean nativeBanner) {
        mNativeBanner = nativeBanner;
        return this;
    }

    public Bundle build() {
        Bundle extras = new Bundle();
        extras.putBoolean(KEY_NATIVE_BANNER, mNativeBanner);
        return extras;
    }
}
