package com.adsdk.android.ads.mrec;

import com.adsdk.android.ads.base.AdListenerAdapter;

/**
 * 为广告定制回调
 */
public abstract class MrecAdListener extends AdListenerAdapter {
    /**
     * 广告缩小的时候回调
     */
    public void onAdCollapsed() {}

    /**
     * 广告放大的时候回调
     */
    public void onAdExpanded() {}
}
