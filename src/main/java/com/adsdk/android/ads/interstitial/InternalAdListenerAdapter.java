package com.adsdk.android.ads.interstitial;

import com.adsdk.android.ads.base.InternalAdListener;

/**
 * Listener implementation for internal use.
 */
public abstract class InternalAdListenerAdapter implements InternalAdListener {
}
