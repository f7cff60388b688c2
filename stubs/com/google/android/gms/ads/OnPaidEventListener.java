/** Stand-in for the Google Mobile Ads paid-event listener: told what an impression paid. */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
