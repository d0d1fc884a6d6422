/*
 * STAND-IN for the game engine's player, which is not part of this app: it only logs each message
 * sent to the script (object, method, text) under the tag "UnityPlayer", so that a run shows what
 * the script received.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
