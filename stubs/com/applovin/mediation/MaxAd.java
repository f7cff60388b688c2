/** Stand-in for the mediation SDK's loaded ad: a house ad that pays one fixed revenue per impression. */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Collections;
import java.util.Locale;

public class MaxAd {
    /** What every house ad impression pays, in USD. */
    private static final double REVENUE_PER_IMPRESSION_USD = 0.01;
    private static final String NETWORK_NAME = "House";
    private static final String WATERFALL_NAME = "House waterfall";

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;
    private final MaxAdWaterfallInfo waterfall;

    /** latencyMillis is how long the load took; the waterfall lists the house network alone. */
    public MaxAd(String adUnitId, MaxAdFormat format, String placement, long latencyMillis) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
        this.waterfall = new MaxAdWaterfallInfo(WATERFALL_NAME,
                Collections.singletonList(NETWORK_NAME), latencyMillis);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return NETWORK_NAME;
    }

    /** The house network serves the unit itself, so its placement is the unit id. */
    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getPlacement() {
        return placement;
    }

    /** The house ad has one creative per format. */
    public String getCreativeId() {
        return "house-" + format.getDisplayName().toLowerCase(Locale.ROOT);
    }

    public double getRevenue() {
        return REVENUE_PER_IMPRESSION_USD;
    }

    public AppLovinSdkUtils.Size getSize() {
        return format.getSize();
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
