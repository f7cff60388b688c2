/** Stand-in for the mediation SDK's waterfall report: name, responding networks and latency. */
package com.applovin.mediation;

import java.util.List;

public class MaxAdWaterfallInfo {
    private final String name;
    private final List<String> networkResponses;
    private final long latencyMillis;

    MaxAdWaterfallInfo(String name, List<String> networkResponses, long latencyMillis) {
        this.name = name;
        this.networkResponses = networkResponses;
        this.latencyMillis = latencyMillis;
    }

    public String getName() {
        return name;
    }

    /** The names of the networks that answered, in waterfall order. */
    public List<String> getNetworkResponses() {
        return networkResponses;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
