/*
 * Contract for showing an ad inside a given view container and hiding it again.
 */
package com.adsdk.android.ads.base;

import android.view.ViewGroup;

public interface AdPresenter {
    void showAd(ViewGroup container);

    void hidAd();

}
