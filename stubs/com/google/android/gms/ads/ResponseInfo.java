/** Stand-in for the Google Mobile Ads response info: every ad comes from the house-ad adapter. */
package com.google.android.gms.ads;

public class ResponseInfo {

    /** Adapter class name reported for every house ad. */
    public static final String HOUSE_AD_ADAPTER = "com.google.android.gms.ads.HouseAdAdapter";

    public String getMediationAdapterClassName() {
        return HOUSE_AD_ADAPTER;
    }
}
