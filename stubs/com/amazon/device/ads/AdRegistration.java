/** Stand-in for the Amazon Publisher Services registration: keeps the values it is given. */
package com.amazon.device.ads;

import android.content.Context;

/**
 * Each setter here only stores its value in a static field, whereas the Amazon SDK acts on these
 * settings for logging, test mode and bid requests.
 */
public class AdRegistration {
    private static AdRegistration sInstance;
    private static DTBAdNetworkInfo sAdNetworkInfo;
    private static String[] sMraidVersions;
    private static MRAIDPolicy sMraidPolicy;
    private static boolean sLoggingEnabled;
    private static boolean sTestingEnabled;

    private final String mAppId;
    private final Context mContext;

    private AdRegistration(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    /** Registers the app id; a later call replaces the earlier registration. */
    public static synchronized AdRegistration getInstance(String appId, Context context) {
        sInstance = new AdRegistration(appId, context);
        return sInstance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        sAdNetworkInfo = info;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        sMraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        sMraidPolicy = policy;
    }

    public static void enableLogging(boolean enable) {
        sLoggingEnabled = enable;
    }

    public static void enableTesting(boolean enable) {
        sTestingEnabled = enable;
    }
}
