/** Stand-in for the Google Mobile Ads media view: an empty frame, as the house ad has no media. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
