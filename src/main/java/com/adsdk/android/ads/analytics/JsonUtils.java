/*
 * Provides helpers that write one key into a JSONObject. A null object is ignored, and
 * JSONException is caught and printed, so callers need no try/catch. putValue checks the runtime
 * type of the value and hands boxed String, Integer, Long, Double and Boolean values to the typed
 * putters. Anything else goes to the generic put.
 */
package com.adsdk.android.ads.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void putString(JSONObject obj, String key, String val) {
        if(obj == null) {
            return;
        }

        try {
            // A null key makes put throw JSONException, which is only printed. A null val removes
            // any existing mapping instead of storing null.
            obj.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putInt(JSONObject obj, String key, int val) {
        if(obj == null) {
            return;
        }

        try {
            obj.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putLong(JSONObject obj, String key, long val) {
        if(obj == null) {
            return;
        }

        try {
            obj.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putDouble(JSONObject obj, String key, double val) {
        if(obj == null) {
            return;
        }

        // NaN or an infinite value makes JSONObject.put throw. The exception is printed and the
        // key is left unset.
        try {
            obj.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(JSONObject obj, String key, boolean val) {
        if(obj == null) {
            return;
        }

        try {
            obj.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putValue(JSONObject obj, String key, Object val) {
        if(obj == null) {
            return;
        }

        // Boxed values are unwrapped into the typed putters, so a Double NaN is rejected inside
        // putDouble. Other types, such as Float or JSONArray, fall through to the generic put.
        if(val instanceof String) {
            putString(obj, key, (String) val);
        } else if(val instanceof Integer) {
            putInt(obj, key, (Integer) val);
        } else if(val instanceof Long) {
            putLong(obj, key, (Long) val);
        } else if(val instanceof Double) {
            putDouble(obj, key, (Double) val);
        } else if(val instanceof Boolean) {
            putBoolean(obj, key, (Boolean) val);
        } else {
            try {
                // A null val reaches this line, and it removes the key rather than storing a null.
                obj.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
