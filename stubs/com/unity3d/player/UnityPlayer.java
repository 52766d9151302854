package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: no engine runs here. UnitySendMessage logs each message
 * meant for a game object and keeps it, so a run or a test reads what reached the game.
 */
public class UnityPlayer {
    /** Each message sent, as "object.method(message)", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Only logs and records; Unity's player calls the named method on the named game object.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String sent = object + "." + method + "(" + message + ")";
        Log.i("Unity", sent);
        messages.add(sent);
    }
}
