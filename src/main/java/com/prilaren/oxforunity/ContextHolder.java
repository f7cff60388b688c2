package com.prilaren.oxforunity;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The game's current activity, as the Unity engine publishes it.
 */
class ContextHolder {

    static Activity activity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * The application context of the current activity, or null when there is none.
     */
    static Context context() {
        Activity activity = activity();
        return activity == null ? null : activity.getApplicationContext();
    }
}
