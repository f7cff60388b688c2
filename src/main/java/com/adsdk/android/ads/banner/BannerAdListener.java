package com.adsdk.android.ads.banner;

import com.adsdk.android.ads.base.AdListenerAdapter;

/**
 * Every callback has an empty body, so subclasses override only the events they need.
 */
public abstract class BannerAdListener extends AdListenerAdapter {
    /**
     * Called when the banner ad expands.
     */
    public void onAdExpanded() {
    }

    /**
     * Called when an expanded banner ad collapses again.
     */
    public void onAdCollapsed() {
    }
}
