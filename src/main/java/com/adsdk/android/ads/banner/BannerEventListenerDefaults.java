/*
 * Static no-op handlers for a banner listener's expand and collapse callbacks.
 */
package com.adsdk.android.ads.banner;

final public class BannerEventListenerDefaults {

    public static void onAdExpanded(BannerEventListener listener) {
    }

    public static void onAdCollapsed(BannerEventListener listener) {
    }
}
