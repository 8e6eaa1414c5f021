/*
 * Holds nested helpers; Debug.log passes each message unchanged to Android's debug-level log.
 */
package com.norratia.android;

import android.util.Log;

public final class Norratia {
    /** Log of the Norratia views. */
    public static final class Debug {
        public static void log(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
