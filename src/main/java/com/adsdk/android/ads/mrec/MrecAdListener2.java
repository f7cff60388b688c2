package com.adsdk.android.ads.mrec;

import com.adsdk.android.ads.base.AdEventReporter;

/**
 * Adds expand, collapse and opened callbacks to AdEventReporter. Expand and collapse default to
 * doing nothing, so implementers override only what they need.
 */
public interface MrecAdListener2 extends AdEventReporter {
    /**
     * 广告被用户展开后的回调
     * */
    default void onAdExpanded(){
        MrecAdListener2$_CC.$default$onAdExpanded(this);
    }

    /**
     * 广告展开后被用户关闭后的回调
     * */
    default void onAdCollapsed(){
        MrecAdListener2$_CC.$default$onAdCollapsed(this);
    }

    void onAdOpened();

}
