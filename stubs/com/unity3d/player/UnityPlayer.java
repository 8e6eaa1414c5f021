// Stand-in for Unity's UnityPlayer: the game engine is the host and is not rebuilt here. It holds the
// activity that the game runs in and writes each message meant for the game's scripts to the log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** Tag under which every message to the game is logged, as "gameObject.method: message". */
    public static final String TAG = "UnitySendMessage";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
