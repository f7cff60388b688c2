/** Stand-in for the PubMatic OpenWrap SDK entry point: keeps the application info. */
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenWrapSDK {
    private static POBApplicationInfo sApplicationInfo;

    /** Replaces any application info set earlier. */
    public static void setApplicationInfo(POBApplicationInfo applicationInfo) {
        sApplicationInfo = applicationInfo;
    }
}
