/** Stand-in for the Adjust SDK's event: a token, an optional revenue and callback parameters. */
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdjustEvent {
    private final String mToken;
    private boolean mHasRevenue;
    private double mRevenue;
    private String mCurrency;
    /** Sorted by key, so the logged line is stable. */
    private final Map<String, String> mCallbackParameters = new TreeMap<>();

    public AdjustEvent(String token) {
        mToken = token;
    }

    public void setRevenue(double revenue, String currency) {
        mHasRevenue = true;
        mRevenue = revenue;
        mCurrency = currency;
    }

    /** A later value for the same key replaces the earlier one. */
    public void addCallbackParameter(String key, String value) {
        mCallbackParameters.put(key, value);
    }

    String describe() {
        String revenue = mHasRevenue ? mRevenue + " " + mCurrency : "none";
        return "token=" + mToken + " revenue=" + revenue + " callback=" + mCallbackParameters;
    }
}
