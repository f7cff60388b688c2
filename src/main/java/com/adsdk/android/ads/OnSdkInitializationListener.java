package com.adsdk.android.ads;

/**
 * Called once the chosen mediation platform has finished initializing.
 */
public interface OnSdkInitializationListener {
    void onInitializationComplete();
}
