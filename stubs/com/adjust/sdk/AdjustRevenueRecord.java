/** Part of the stand-in, not an Adjust class: the optional revenue of an event or ad revenue. */
package com.adjust.sdk;

abstract class AdjustRevenueRecord {
    private boolean mHasRevenue;
    private double mRevenue;
    private String mCurrency;

    public void setRevenue(double revenue, String currency) {
        mHasRevenue = true;
        mRevenue = revenue;
        mCurrency = currency;
    }

    /** The revenue as logged: amount and currency, or "none". */
    String describeRevenue() {
        return mHasRevenue ? mRevenue + " " + mCurrency : "none";
    }
}
