package com.adsdk.android.ads.banner;

import com.adsdk.android.ads.base.AdEventReporter;

/**
 * Adds banner expand and collapse events to AdEventReporter.
 */
public interface BannerEventListener extends AdEventReporter {
    void onAdExpanded();

    void onAdCollapsed();
}
