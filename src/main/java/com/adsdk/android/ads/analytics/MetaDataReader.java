/*
 * Reads manifest metadata and the app's display label through PackageManager. Both methods return
 * a fallback value (null or an empty string) when the package lookup fails, and neither one
 * throws.
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {
    // Get meta data
    public static Object getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        Object value = null;
        // The metadata already attached to the Context's ApplicationInfo is tried first. A fresh
        // GET_META_DATA query runs only when that bundle is null.
        Bundle bundle = context.getApplicationInfo().metaData;
        if (bundle != null) {
            value = bundle.get(key);
        } else {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                // Returns null for an unknown package, for no metadata at all, and (through
                // bundle.get) for a key that is absent.
                return null;
            }
            if (appInfo.metaData == null) {
                return null;
            }
            value = appInfo.metaData.get(key);
        }

        return value;
    }

    /**
     * Returns an empty string when the package lookup fails. The exception's stack trace is
     * printed and not rethrown.
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            if (applicationInfo != null) {
                appName = (String) pm.getApplicationLabel(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
