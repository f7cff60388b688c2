package com.adsdk.android.ads.mrec;

/**
 * Static forms of the two MrecInternalAdListener default callbacks; both do nothing.
 */
public final class MrecInternalAdListenerDefaults {
    public static void onAdExpanded(MrecInternalAdListener listener) {
    }

    public static void onAdCollapsed(MrecInternalAdListener listener) {
    }
}
