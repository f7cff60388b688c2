/** Stand-in for the PubMatic OpenWrap application info: keeps the store URL. */
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {
    private URL mStoreUrl;

    public void setStoreURL(URL storeUrl) {
        mStoreUrl = storeUrl;
    }
}
