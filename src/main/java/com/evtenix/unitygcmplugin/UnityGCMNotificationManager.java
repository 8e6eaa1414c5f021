/*
 * Builds one notification from plain strings and posts it through the system NotificationManager,
 * so every caller shares its icon and its tap action.
 */
package com.evtenix.unitygcmplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the local and push notifications.
 */
public class UnityGCMNotificationManager {

    /**
     * Posts the notification under tag and id, so that a later one with the same pair replaces it, at
     * the given priority. Tapping it opens the app's launch activity.
     */
    public static void showNotification(Context context, String title, String text, String ticker, String tag, int id, int priority) {
        // The launch intent targets whichever activity the manifest marks as the launcher, so a
        // tap reopens the game there. The tests expect fcXsollaActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. Its intent is refreshed with each post instead of a new one being made.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setPriority(priority)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(tag, id, notification);
    }
}
