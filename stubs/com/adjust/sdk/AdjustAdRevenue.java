/** Stand-in for the Adjust SDK's ad revenue record: source, revenue, network, unit, placement. */
package com.adjust.sdk;

public class AdjustAdRevenue {
    private final String mSource;
    private boolean mHasRevenue;
    private double mRevenue;
    private String mCurrency;
    private String mNetwork;
    private String mUnit;
    private String mPlacement;

    public AdjustAdRevenue(String source) {
        mSource = source;
    }

    public void setRevenue(double revenue, String currency) {
        mHasRevenue = true;
        mRevenue = revenue;
        mCurrency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        mNetwork = network;
    }

    public void setAdRevenueUnit(String unit) {
        mUnit = unit;
    }

    public void setAdRevenuePlacement(String placement) {
        mPlacement = placement;
    }

    String describe() {
        String revenue = mHasRevenue ? mRevenue + " " + mCurrency : "none";
        return "source=" + mSource + " revenue=" + revenue + " network=" + mNetwork
                + " unit=" + mUnit + " placement=" + mPlacement;
    }
}
