/*
 * Stand-in for the game engine (Unity): it is not a real engine. UnitySendMessage logs each message
 * the SDK sends and keeps it in a static list, so a run or a test can show what the engine received.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent so far, as {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
        messages.add(new String[]{gameObject, method, message});
    }
}
