package com.adsdk.android.ads.mrec;

import com.adsdk.android.ads.base.InternalAdListener;

/**
 * Adds expand and collapse callbacks to InternalAdListener. Both default to doing nothing, so
 * implementers override only what they need.
 */
public interface MrecInternalAdListener extends InternalAdListener {
    /**
     * 广告被用户展开后的回调
     * */
    default void onAdExpanded(){
        MrecInternalAdListenerDefaults.onAdExpanded(this);
    }

    /**
     * 广告展开后被用户关闭后的回调
     * */
    default void onAdCollapsed(){
        MrecInternalAdListenerDefaults.onAdCollapsed(this);
    }

}
