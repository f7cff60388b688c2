/** Stand-in for the Amazon Publisher Services bid request: serves a house bid, see README. */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBAdRequest {
    private DTBAdSize mSize;

    public void setSizes(DTBAdSize size) {
        mSize = size;
    }

    /**
     * Answers later on the main looper: onSuccess with a response for the requested size, or
     * onFailure when no size or an empty/null slot id was given.
     */
    public void loadAd(DTBAdCallback callback) {
        DTBAdSize size = mSize;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (size == null) {
                callback.onFailure(new AdError("No ad size set on the request"));
            } else if (TextUtils.isEmpty(size.slotId)) {
                callback.onFailure(new AdError("Empty or null slot id"));
            } else {
                callback.onSuccess(new DTBAdResponse(size));
            }
        });
    }
}
