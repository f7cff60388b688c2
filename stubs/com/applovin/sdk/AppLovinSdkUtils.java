/** Stand-in for the mediation SDK's utilities: dp to px, tablet check and an ad size in dp. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private AppLovinSdkUtils() {
    }

    /** Scales by the display density and rounds, e.g. 50 dp at density 3 is 150 px. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A tablet is a device whose smallest screen width is at least 600 dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    /** A width and height in dp, printed as "WIDTHxHEIGHT". */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }
}
