/*
 * Internal banner callbacks: the shared ad events plus expand and collapse.
 */
package com.adsdk.android.ads.banner;

import com.adsdk.android.ads.base.InternalAdListener;

public interface BannerEventListener extends InternalAdListener {
    void onAdExpanded();

    void onAdCollapsed();
}
