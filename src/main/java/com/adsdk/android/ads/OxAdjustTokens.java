/*
 * Holds eight event tokens keyed by event name, created only through Builder. The constructor
 * checks every token before filling the map, so a built object always has all eight keys with
 * non-empty values. A null or empty token makes build throw IllegalStateException naming that
 * event.
 */
package com.adsdk.android.ads;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class OxAdjustTokens {

    /**
     * getTokens returns this map itself, not a copy, so a caller's change is seen by every holder.
     */
    private final Map<String, String> tokens;

    public Map<String, String> getTokens() {
        return tokens;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: if the Top10 and Top20 tokens are
     * both empty, only Top10 is named.
     */
    private OxAdjustTokens(Builder builder) {
        if (TextUtils.isEmpty(builder.top10Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top10Percent");
        }
        if (TextUtils.isEmpty(builder.top20Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top20Percent");
        }
        if (TextUtils.isEmpty(builder.top30Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top30Percent");
        }
        if (TextUtils.isEmpty(builder.top40Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top40Percent");
        }
        if (TextUtils.isEmpty(builder.top50Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top50Percent");
        }
        if (TextUtils.isEmpty(builder.top60Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top60Percent");
        }
        if (TextUtils.isEmpty(builder.adImpressionRevenueToken)) {
            throw new IllegalStateException("Lack of token for event:Ad_Impression_Revenue");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenue001Token)) {
            throw new IllegalStateException("Lack of token for event:Total_Ads_Revenue_001");
        }
        // Keys are the same event names the error messages above use.
        tokens = new HashMap<>();
        tokens.put("AdLTV_OneDay_Top10Percent", builder.top10Token);
        tokens.put("AdLTV_OneDay_Top20Percent", builder.top20Token);
        tokens.put("AdLTV_OneDay_Top30Percent", builder.top30Token);
        tokens.put("AdLTV_OneDay_Top40Percent", builder.top40Token);
        tokens.put("AdLTV_OneDay_Top50Percent", builder.top50Token);
        tokens.put("AdLTV_OneDay_Top60Percent", builder.top60Token);
        tokens.put("Ad_Impression_Revenue", builder.adImpressionRevenueToken);
        tokens.put("Total_Ads_Revenue_001", builder.totalAdsRevenue001Token);
    }

    /**
     * Every field starts null, so any setter left uncalled makes build fail; setters may run in
     * any order, and the last value wins.
     */
    public static class Builder {

        private String top10Token;
        private String top20Token;
        private String top30Token;
        private String top40Token;
        private String top50Token;
        private String top60Token;
        private String adImpressionRevenueToken;
        private String totalAdsRevenue001Token;

        /**
         * Each call creates a new object and map, so a builder can be reused and later builds
         * reflect later setter calls.
         */
        public OxAdjustTokens build() {
            return new OxAdjustTokens(this);
        }

        public Builder tokenOfAdImpressionRevenue(String token) {
            adImpressionRevenueToken = token;
            return this;
        }

        public Builder tokenOfTop10(String token) {
            top10Token = token;
            return this;
        }

        public Builder tokenOfTop20(String token) {
            top20Token = token;
            return this;
        }

        public Builder tokenOfTop30(String token) {
            top30Token = token;
            return this;
        }

        public Builder tokenOfTop40(String token) {
            top40Token = token;
            return this;
        }

        public Builder tokenOfTop50(String token) {
            top50Token = token;
            return this;
        }

        public Builder tokenOfTop60(String token) {
            top60Token = token;
            return this;
        }

        public Builder tokenOfTotalAdsRevenue001(String token) {
            totalAdsRevenue001Token = token;
            return this;
        }
    }
}
