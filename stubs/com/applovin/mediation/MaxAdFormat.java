/** Stand-in for the mediation SDK's ad formats, with their sizes in dp. */
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
    /** Full-screen and native formats have no fixed size (0x0). */
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTERSTITIAL", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0, 0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", 0, 0);

    private final String displayName;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String displayName, int width, int height) {
        this.displayName = displayName;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getDisplayName() {
        return displayName;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    /** Banners and leaders span the screen width at their usual height; other formats keep their size. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        if (this != BANNER && this != LEADER) {
            return size;
        }
        int screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
        return new AppLovinSdkUtils.Size(screenWidthDp, size.getHeight());
    }
}
