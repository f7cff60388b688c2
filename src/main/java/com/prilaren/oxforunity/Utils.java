package com.prilaren.oxforunity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;

class Utils {

    private static final String TAG = "OxUnityUtils";

    /**
     * Gravity of the ad container for the position int that Unity passes to loadBanner/loadMRec:
     * 0 top center, 1 bottom center, 2 top left, 3 top right, 4 bottom left, 5 bottom right,
     * 6 center. A missing or unknown position is bottom center.
     */
    private static final int[] POSITION_GRAVITIES = {
            Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};

    static int getAdPosition(Integer position) {
        if (position == null || position < 0 || position >= POSITION_GRAVITIES.length) {
            return POSITION_GRAVITIES[1];
        }
        return POSITION_GRAVITIES[position];
    }

    /**
     * Runs the task on the main thread, at once when already there; an exception is logged, not
     * thrown to Unity.
     */
    static void safelyRunOnUiThread(Runnable task) {
        Runnable safeTask = () -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.e(TAG, "Caught exception on the UI thread", e);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            safeTask.run();
        } else {
            new Handler(Looper.getMainLooper()).post(safeTask);
        }
    }
}
