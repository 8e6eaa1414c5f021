package com.evtenix.unitygcmplugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Forwards the push intent to UnityGCMIntentService under a wake lock. The service must call
 * completeWakefulIntent to release that lock.
 */
public class UnityGCMBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that UnityGCMIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), UnityGCMIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports success to the sender of an ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
