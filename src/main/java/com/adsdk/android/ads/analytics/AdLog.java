/*
 * Writes SDK log lines under one fixed Android log tag, and only after setEnabled(true) has been
 * called. Each message gets a mediation prefix from the SDK manager, and the tagged variants put
 * the caller's tag in brackets in front, as in "[tag] [Mediation: MAX], text".
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.OxAdSdkManager;

public class AdLog {

    /**
     * Off by default, so every log call is a no-op until setEnabled(true) runs. The prefix lookup
     * is also skipped while logging is off.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        AdLog.enabled = enabled;
    }

    public static void logError(String message) {
        if (enabled) {
            message = getLogPrefix() + message;
            Log.e("OxAdSdk", message);
        }
    }

    public static void logInfo(String message) {
        if (enabled) {
            message = getLogPrefix() + message;
            Log.i("OxAdSdk", message);
        }
    }

    public static void logDebug(String message) {
        if (enabled) {
            message = getLogPrefix() + message;
            Log.d("OxAdSdk", message);
        }
    }

    public static void logErrorTagged(String tag, String message) {
        if (enabled) {
            message = getLogPrefix() + message;
            Log.e("OxAdSdk", "[" + tag + "] " + message);
        }
    }

    public static void logDebugTagged(String tag, String message) {
        if (enabled) {
            message = getLogPrefix() + message;
            Log.d("OxAdSdk", "[" + tag + "] " + message);
        }
    }

    /**
     * Returns an empty prefix before SDK initialisation, without a Context, or for any mediation
     * code other than 0 (MAX) or 1 (AdMob).
     */
    private static String getLogPrefix() {
        if (!OxAdSdkManager.getInstance().isSdkInitialed()) {
            return "";
        }
        Context context = OxAdSdkManager.getInstance().getContext();
        if (null == context) {
            return "";
        }
        int mediationPlatform = OxAdSdkManager.getInstance().getMediationPlatform(context);
        if (mediationPlatform == 0) {
            return "[Mediation: MAX], ";
        } else if (mediationPlatform == 1) {
            return "[Mediation: AdMob], ";
        }
        return "";
    }
}
