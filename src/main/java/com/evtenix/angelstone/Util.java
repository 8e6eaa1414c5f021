/*
 * Sends a named method call with a string argument to Unity's GooglePlayGamesReceiver object.
 */
package com.evtenix.angelstone;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class Util 
{
    private static final String RECEIVER_NAME = "GooglePlayGamesReceiver";

    public static void sendMessage(String method, String message) 
    {
        try 
        {
            // Null and empty messages both go out as an empty string.
            if (TextUtils.isEmpty(message)) 
            {
                UnityPlayer.UnitySendMessage(RECEIVER_NAME, method, "");
            } 
            else 
            {
                UnityPlayer.UnitySendMessage(RECEIVER_NAME, method, message);
            }
        } 
        catch (UnsatisfiedLinkError e) 
        {
            // Thrown when Unity's native library is not loaded; the error is printed and not
            // rethrown.
            e.printStackTrace();
        }
    }
}
