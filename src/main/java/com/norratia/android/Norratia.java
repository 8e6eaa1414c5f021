package com.norratia.android;

import android.util.Log;

public final class Norratia {
    /** Log of the Norratia views. */
    public static final class KC_a {
        public static void a(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
