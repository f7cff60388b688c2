/** Stand-in for the Amazon Publisher Services MRAID policy choice. */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
