/*
 * Intents reach onHandleIntent one at a time on the IntentService's background thread, and each
 * becomes a notification under one fixed tag and id 1, so every push replaces the one shown before
 * it.
 */
package com.evtenix.unitygcmplugin;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;

/**
 * Shows each push that UnityGCMBroadcastReceiver hands on, then releases the receiver's wake lock.
 */
public class UnityGCMIntentService extends IntentService {

    public UnityGCMIntentService() {
        super("UnityGCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same extras and notification as the local alarms.
        UnityGCMNotificationManager.showNotification(this, intent.getStringExtra("title"), intent.getStringExtra("text"), intent.getStringExtra("ticker"), "", 1, Notification.PRIORITY_MAX);
        // Comes last, so the wake lock stays held until the notification has been posted.
        UnityGCMBroadcastReceiver.completeWakefulIntent(intent);
    }
}
