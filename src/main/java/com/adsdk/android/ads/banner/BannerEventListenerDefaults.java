package com.adsdk.android.ads.banner;

/**
 * Holds empty default bodies for the two banner expand and collapse callbacks.
 */
final public class BannerEventListenerDefaults {

    public static void $default$onAdExpanded(BannerEventListener owner) {
    }

    public static void $default$onAdCollapsed(BannerEventListener owner) {
    }
}
