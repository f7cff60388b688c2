/** Stand-in for the Amazon Publisher Services mediating-network info: keeps the network. */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork mNetwork;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        mNetwork = network;
    }
}
