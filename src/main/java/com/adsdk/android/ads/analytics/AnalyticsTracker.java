/*
 * Forwards a fixed whitelist of ad-lifecycle events to an optional plugin found by reflection,
 * converting Bundle parameters to a JSONObject. The plugin class is looked up once, when the
 * singleton is built. If the class is missing, every trackEvent call returns without doing
 * anything.
 */
package com.adsdk.android.ads.analytics;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AnalyticsTracker {

    /**
     * trackEvent silently drops any event name not in this list.
     */
    private static final List<String> allowedEvents = Arrays.asList(
            "Ad_Impression_Revenue",
            "Ad_Request",
            "Ad_Loaded",
            "Ad_Failed",
            "Ad_Show",
            "Ad_Showing",
            "Ad_Impression",
            "Ad_Show_Failed",
            "Ad_Click",
            "Ad_GottenCredit",
            "Ad_Close");

    private static volatile AnalyticsTracker instance;
    /**
     * Stays null when the plugin class is not on the classpath, which makes all tracking a no-op.
     */
    private Class<?> pluginClass;

    private AnalyticsTracker() {
        try {
            pluginClass = Class.forName("com.adsdk.oxtaplugin.OxTAPlugin");
        } catch (ClassNotFoundException e) {
            AdLog.logDebugTagged("OxAdSdk", "OxTAPlugin not found");
        }
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    public void trackEvent(String eventName, Bundle params) {
        if (pluginClass == null || !allowedEvents.contains(eventName)) {
            return;
        }

        if (params == null) {
            trackWithoutParams(eventName);
        } else {
            invokePlugin(eventName, bundleToJson(params));
        }
    }

    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            JsonUtils.putValue(json, key, value);
        }
        return json;
    }

    private void trackWithoutParams(String eventName) {
        invokePlugin(eventName, null);
    }

    /**
     * The plugin's static INSTANCE field and its track(String, JSONObject) method are resolved
     * again on every call. Reflection failures, including an exception thrown inside track, are
     * logged and swallowed.
     */
    private void invokePlugin(String event, JSONObject props) {
        if (pluginClass == null)
            return;
        try {
            Field field = pluginClass.getField("INSTANCE");
            Object taPlugin = field.get(null);
            Method method = pluginClass.getDeclaredMethod("track", String.class, JSONObject.class);
            method.invoke(taPlugin, event, props);
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            AdLog.logErrorTagged("OxAdSdk", "Internal error in OxTaPlugin");
        }
    }
}
