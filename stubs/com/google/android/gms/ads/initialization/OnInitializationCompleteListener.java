/** Stand-in for the Google Mobile Ads initialisation listener: told once MobileAds is ready. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
