/** Stand-in for the Unity engine's player: logs what the game would receive, tag "Unity". */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** The game's activity; the game's side sets it. */
    public static Activity currentActivity;

    /** Logs one line: "UnitySendMessage <object> <method> <message>". */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + object + " " + method + " " + message);
    }
}
