/** Stand-in for the Amazon Publisher Services ad size: a width, a height and a slot id. */
package com.amazon.device.ads;

public class DTBAdSize {
    final int width;
    final int height;
    final String slotId;

    public DTBAdSize(int width, int height, String slotId) {
        this.width = width;
        this.height = height;
        this.slotId = slotId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + width + "x" + height + ", slot=" + slotId + "}";
    }

    /** A full-screen static interstitial; it has no size of its own, so width and height are 0. */
    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotId) {
            super(0, 0, slotId);
        }
    }

    /** A video slot of the given player size. */
    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotId) {
            super(width, height, slotId);
        }
    }
}
