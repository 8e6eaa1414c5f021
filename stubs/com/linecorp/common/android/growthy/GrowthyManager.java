// Stand-in for LINE's Growthy analytics: the tracking service is not rebuilt; the manager logs what it
// is told under the tag "Growthy".
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.util.Log;

public class GrowthyManager {
    private static final String TAG = "Growthy";
    private final String userId;

    private GrowthyManager(String userId) {
        this.userId = userId;
    }

    public static GrowthyManager getInstance(Context context, String userId, int loginType) {
        Log.i(TAG, "manager for " + userId + " (login type " + loginType + ")");
        return new GrowthyManager(userId);
    }

    public void start() {
        Log.i(TAG, "start " + userId);
    }

    public void stop() {
        Log.i(TAG, "stop " + userId);
    }
}
