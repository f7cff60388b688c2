/** Stand-in for the Adjust SDK: logs each event and ad revenue on one line, tag "Adjust". */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final Adjust sDefaultInstance = new Adjust();

    private Adjust() {
    }

    public static Adjust getDefaultInstance() {
        return sDefaultInstance;
    }

    /** No attribution server here, so there is never an attribution: always null. */
    public AdjustAttribution getAttribution() {
        return null;
    }

    /** Logs "trackEvent token=T revenue=R CUR callback={k=v, ...}" (revenue=none when unset). */
    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.describe());
    }

    /**
     * Logs "trackAdRevenue source=S revenue=R CUR network=N unit=U placement=P" (revenue=none when
     * unset, null for fields not set).
     */
    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue.describe());
    }
}
