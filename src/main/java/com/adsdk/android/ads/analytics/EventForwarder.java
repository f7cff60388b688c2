/*
 * Sends each event to Firebase Analytics and then to AdjustTracker, using the application context.
 * A null context drops the event for both.
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EventForwarder {

    public static void logEvent(Context context, String eventName, Bundle params) {
        if (context == null) {
            return;
        }

        logFirebaseEvent(context.getApplicationContext(), eventName, params);
        dispatchEvent(eventName, params);
    }

    /**
     * Uses the context held by OxAdSdkManager, so nothing is sent while that context is null.
     */
    public static void logOxEvent(String eventName, Bundle params) {
        Context context = OxAdSdkManager.getInstance().getContext();
        logEvent(context, eventName, params);
    }

    private static void logFirebaseEvent(Context context, String eventName, Bundle params) {
        // Attribution is pushed to analytics before every event. Exceptions here are printed and
        // swallowed, so dispatchEvent still runs.
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            KeywordsManager.getInstance().reportAttributionToAnalytics();
            analytics.logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dispatchEvent(String eventName, Bundle params) {
        AdjustTracker.trackEvent(eventName, params);
    }
}
