package com.adsdk.android.ads.mrec;

/**
 * Static forms of the two MrecInternalAdListener default callbacks; both do nothing.
 */
public final /* synthetic */ class MrecInternalAdListenerDefaults {
    public static void $default$onAdExpanded(MrecInternalAdListener _this) {
    }

    public static void $default$onAdCollapsed(MrecInternalAdListener _this) {
    }
}
