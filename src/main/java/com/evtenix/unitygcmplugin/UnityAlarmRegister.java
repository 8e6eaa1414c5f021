/*
 * Schedules local notifications through AlarmManager and shows them when they fire. SetAlarm and
 * SetAlarm_Repeat put title, ticker and text extras on an explicit intent to this receiver. They
 * wrap it in a broadcast PendingIntent keyed by the shared _request_code, then advance that
 * counter so each alarm gets its own slot. releaseAlarm cancels any of slots 0 to 99 that still
 * exist and resets the counter. onReceive turns the stored extras into a notification through
 * UnityGCMNotificationManager.
 */
package com.evtenix.unitygcmplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class UnityAlarmRegister extends BroadcastReceiver{

    /**
     * Next request code to use; distinct codes keep alarms apart, since a PendingIntent with a
     * matching code would otherwise be reused. Only releaseAlarm sets it back to 0.
     */
    static int _request_code= 0;

    //지정된 시간후 한번만 동작함.
	public static void SetAlarm(int seconds, String title, String ticker, String text)
	{
        Log.v("Unity","SetAlarm : " + seconds);
        Log.v("Unity","currentActivity : " + UnityPlayer.currentActivity);

        Activity activity = UnityPlayer.currentActivity;
        // Trigger time is wall-clock now plus seconds; for example seconds=60 at 12:00:00 fires at
        // 12:01:00, and RTC_WAKEUP wakes the device for it.
        Calendar calender = Calendar.getInstance();
        calender.add(Calendar.SECOND, seconds);
        long trigger_time =calender.getTimeInMillis();

        AlarmManager alarm = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, UnityAlarmRegister.class);

        intent.putExtra("title",title);
        intent.putExtra("ticker",ticker);
        intent.putExtra("text",text);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code
        // instead of keeping the old ones.
        alarm.set(AlarmManager.RTC_WAKEUP,trigger_time,PendingIntent.getBroadcast(activity, _request_code,intent,PendingIntent.FLAG_UPDATE_CURRENT));

        _request_code = _request_code +1;
	}

    //반복 실행.
    public static void SetAlarm_Repeat(int seconds,int repeats, String title, String ticker, String text){
        Log.v("Unity","SetAlarm : " + seconds);
        Log.v("Unity","currentActivity : " + UnityPlayer.currentActivity);

        Activity activity = UnityPlayer.currentActivity;
        Calendar calender = Calendar.getInstance();
        calender.add(Calendar.SECOND, seconds);
        long trigger_time =calender.getTimeInMillis();
        // Interval in milliseconds: repeats=3600 gives 3,600,000. The 1000L literal makes the
        // multiply long, so large second counts don't overflow int.
        long repeat_time = repeats * 1000L;

        AlarmManager alarm = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, UnityAlarmRegister.class);

        intent.putExtra("title",title);
        intent.putExtra("ticker",ticker);
        intent.putExtra("text",text);

        // Inexact repeating lets the system shift and batch deliveries, so firings drift from
        // exact multiples of the interval.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                trigger_time,  repeat_time,PendingIntent.getBroadcast(activity, _request_code,intent,PendingIntent.FLAG_UPDATE_CURRENT));

        _request_code = _request_code +1;

    }


    public static void  releaseAlarm()
    {
        Log.v("Unity","releaseAlarm");

        Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

        // PendingIntent matching ignores extras, so this extra-less intent to the same component
        // finds an alarm in any slot.
        Intent updateServiceIntent = new Intent(activity, UnityAlarmRegister.class);

        for(int i=0;i<100;i++)
        {
            // FLAG_NO_CREATE returns null for slots that were never set, so only existing alarms
            // are cancelled.
            PendingIntent pendingUpdateIntent  = PendingIntent.getBroadcast(activity, i, updateServiceIntent, PendingIntent.FLAG_NO_CREATE);
            if (pendingUpdateIntent != null )
            {
                alarmManager.cancel(pendingUpdateIntent);
                // Cancelling the token as well means a later FLAG_NO_CREATE lookup for this code
                // returns null.
                pendingUpdateIntent.cancel();

            }



        }
        _request_code =0;
    }


    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent) {
        Log.v("Unity","Alarm Recieved!"+ context);

        // Every intent scheduled by this class carries the three extras, so the bundle is present
        // for those alarms.
        Bundle bundle = intent.getExtras();

        // Extras are read back under the keys the schedulers stored; note the argument order here
        // is title, text, ticker.
        UnityGCMNotificationManager.showNotification(context, bundle.getString("title"), bundle.getString("text"), bundle.getString("ticker"), "", 1, Notification.PRIORITY_MAX);
    }

}
