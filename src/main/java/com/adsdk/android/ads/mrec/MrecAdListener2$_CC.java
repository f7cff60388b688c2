package com.adsdk.android.ads.mrec;

/**
 * Static forms of the two MrecAdListener2 default callbacks; both do nothing.
 */
public final /* synthetic */ class MrecAdListener2$_CC {
    public static void $default$onAdExpanded(MrecAdListener2 _this) {
    }

    public static void $default$onAdCollapsed(MrecAdListener2 _this) {
    }
}
