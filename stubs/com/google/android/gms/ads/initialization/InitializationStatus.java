/** Stand-in for the Google Mobile Ads initialisation status: adapter class name to adapter status. */
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {

    private final Map<String, AdapterStatus> mAdapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        mAdapterStatusMap = Collections.unmodifiableMap(adapterStatusMap);
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return mAdapterStatusMap;
    }

    @Override
    public String toString() {
        return "InitializationStatus" + mAdapterStatusMap;
    }
}
