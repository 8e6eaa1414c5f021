/*
 * Covers both routes to a notification: alarms set through UnityAlarmRegister, and pushes
 * delivered as a broadcast. Alarms are checked in the AlarmManager shadow, and then one is fired
 * to see its notification. The push is followed from the broadcast to the started service, whose
 * intent is handled by hand. Either way, the result must be the notification at id 1 whose tap
 * opens fcXsollaActivity, which assertShown checks.
 */
package com.evtenix.unitygcmplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtenix.UnityHost;
import com.evtenix.fcXsollaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Activity activity;
    private AlarmManager alarmManager;

    @Before
    public void launch() throws Exception {
        activity = UnityHost.launch();
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The request code counter is static and carries over between tests, so it is reset here;
        // the first alarm must then get code 0.
        UnityAlarmRegister._request_code = 0;
    }

    /** The notification shown last, checked for the title, ticker and text it was given and for what a tap opens. */
    private void assertShown(String title, String ticker, String text) {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up under the one fixed tag and id 1 that both routes use.
        Notification shown = shadowOf(notifications).getNotification("", 1);
        assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ticker, shown.tickerText);
        assertEquals(text, shown.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent of the content PendingIntent must point at the launcher activity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(fcXsollaActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void alarmsEachWithTheirOwnCodeShowTheirNotificationUntilReleased() {
        long now = System.currentTimeMillis();
        // Delays and intervals are given in seconds: 60 s triggers about 60000 ms from now, and
        // 3600 s repeats every 3600000 ms. The 1000 ms tolerance covers the time spent in the
        // calls.
        UnityAlarmRegister.SetAlarm(60, "title-1", "ticker-1", "text-1");
        UnityAlarmRegister.SetAlarm_Repeat(120, 3600, "title-2", "ticker-2", "text-2");
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(2, alarms.size());
        ScheduledAlarm once = alarms.get(0), repeating = alarms.get(1);
        assertEquals(AlarmManager.RTC_WAKEUP, once.type);
        assertEquals(now + 60000, once.triggerAtTime, 1000);
        assertEquals(0, once.interval);
        // Codes follow call order, 0 then 1, so each alarm has its own PendingIntent.
        assertEquals(0, shadowOf(once.operation).getRequestCode());
        assertEquals(AlarmManager.RTC_WAKEUP, repeating.type);
        assertEquals(now + 120000, repeating.triggerAtTime, 1000);
        assertEquals(3600000, repeating.interval);
        assertEquals(1, shadowOf(repeating.operation).getRequestCode());

        // Firing delivers the repeating alarm's broadcast, and idling lets it run so the
        // notification is posted with its three strings.
        shadowOf(alarmManager).fireAlarm(repeating);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown("title-2", "ticker-2", "text-2");

        // releaseAlarm cancels every scheduled alarm and restarts the code count, so the next
        // alarm gets 0 again.
        UnityAlarmRegister.releaseAlarm();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        UnityAlarmRegister.SetAlarm(60, "title-3", "ticker-3", "text-3");
        assertEquals(0, shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void pushIsShownAndTheWakeLockReleased() {
        // The C2DM receive action, with the app's package as its category, addresses the push to
        // this app's receiver.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(activity.getPackageName())
                .putExtra("title", "title-1").putExtra("ticker", "ticker-1").putExtra("text", "text-1");
        activity.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver must start UnityGCMIntentService and hold a wake lock while the service
        // waits to run.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(UnityGCMIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // handleIntent runs onHandleIntent with the started intent on this thread.
        Robolectric.buildIntentService(UnityGCMIntentService.class, started).create().handleIntent();
        assertShown("title-1", "ticker-1", "text-1");
        // Handling the intent ends with the wake lock released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
