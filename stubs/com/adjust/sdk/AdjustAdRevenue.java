/** Stand-in for the Adjust SDK's ad revenue record: source, revenue, network, unit, placement. */
package com.adjust.sdk;

public class AdjustAdRevenue extends AdjustRevenueRecord {
    private final String mSource;
    private String mNetwork;
    private String mUnit;
    private String mPlacement;

    public AdjustAdRevenue(String source) {
        mSource = source;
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

    /**
     * Stub-only: the stub Adjust.trackAdRevenue logs this line, where Adjust's SDK sends the
     * revenue.
     */
    String describe() {
        return "source=" + mSource + " revenue=" + describeRevenue() + " network=" + mNetwork
                + " unit=" + mUnit + " placement=" + mPlacement;
    }
}
