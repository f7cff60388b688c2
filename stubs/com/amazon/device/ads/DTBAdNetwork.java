/** Stand-in for the Amazon Publisher Services list of mediating networks. */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
