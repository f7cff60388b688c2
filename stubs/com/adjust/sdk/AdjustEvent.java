/** Stand-in for the Adjust SDK's event: a token, an optional revenue and callback parameters. */
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdjustEvent extends AdjustRevenueRecord {
    private final String mToken;
    /** Sorted by key, so the logged line is stable. */
    private final Map<String, String> mCallbackParameters = new TreeMap<>();

    public AdjustEvent(String token) {
        mToken = token;
    }

    /** A later value for the same key replaces the earlier one. */
    public void addCallbackParameter(String key, String value) {
        mCallbackParameters.put(key, value);
    }

    String describe() {
        return "token=" + mToken + " revenue=" + describeRevenue()
                + " callback=" + mCallbackParameters;
    }
}
