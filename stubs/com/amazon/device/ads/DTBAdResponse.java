/** Stand-in for the Amazon Publisher Services bid response: the house bid for one size. */
package com.amazon.device.ads;

public class DTBAdResponse {
    private final DTBAdSize mSize;

    DTBAdResponse(DTBAdSize size) {
        mSize = size;
    }

    @Override
    public String toString() {
        return "DTBAdResponse{" + mSize + "}";
    }
}
