/*
 * Stores integer settings in a private SharedPreferences file, mainly the chosen mediation type.
 * When no type has been saved, the default platform from OxAdSdkManager is returned instead.
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;

public class MediationPrefs {
    private static final String KEY_PREFS_SWITCHMEDIATION = "PrilaRen_switchMediation";

    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(KEY_PREFS_SWITCHMEDIATION, Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(KEY_PREFS_SWITCHMEDIATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // apply writes to disk in the background, but getIntPref sees the new value at once.
        editor.apply();
    }

    private static final String KEY_MEDIATION_TYPE = "mediationTypeKey";

    public static int getMediationType(Context context) {
        // The default is used only while the key is absent. Once setMediationType runs, the saved
        // value wins on every later launch until it is overwritten.
        return getIntPref(context,KEY_MEDIATION_TYPE, OxAdSdkManager.getInstance().getDefaultMediationPlatform());
    }

    public static void setMediationType(Context context, int type) {
        putIntPref(context, KEY_MEDIATION_TYPE, type);
    }
}
