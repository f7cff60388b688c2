/** Stand-in for Firebase Analytics: logs each event and user property, tag "FirebaseAnalytics". */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    /** One instance per process. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /** Logs "logEvent NAME {k=v, ...}", keys sorted; a null Bundle logs as {}. */
    public void logEvent(String name, Bundle params) {
        Map<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, String.valueOf(params.get(key)));
            }
        }
        Log.i(TAG, "logEvent " + name + " " + sorted);
    }

    /** Keeps the property (a null value clears it) and logs "setUserProperty NAME=VALUE". */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }
}
