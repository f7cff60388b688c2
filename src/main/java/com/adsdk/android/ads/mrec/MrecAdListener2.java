package com.adsdk.android.ads.mrec;

import com.adsdk.android.ads.base.AdEventReporter;

/**
 * Adds expand and collapse callbacks to AdEventReporter. Both default to doing nothing, so
 * implementers override only what they need.
 */
public interface MrecAdListener2 extends AdEventReporter {
    /**
     * 广告被用户展开后的回调
     * */
    default void onAdExpanded(){

    }

    /**
     * 广告展开后被用户关闭后的回调
     * */
    default void onAdCollapsed(){

    }

}
