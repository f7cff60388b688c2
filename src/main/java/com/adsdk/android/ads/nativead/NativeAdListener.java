/*
 * Client callback type for native ads, inheriting all behaviour from AdListenerAdapter.
 */
package com.adsdk.android.ads.nativead;

import com.adsdk.android.ads.base.AdListenerAdapter;

public abstract class NativeAdListener extends AdListenerAdapter {

}
