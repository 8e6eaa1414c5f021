/*
 * Gives the tests one way to start the game and one way to see its output: a launched activity,
 * and Robolectric's captured log read back by tag. Messages meant for Unity are taken to be the
 * log entries under UnityPlayer.TAG, in the order they were logged. The await helpers poll while
 * pumping the main looper, for results that other threads post there.
 */
package com.evtenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays Unity's part: launches the game's activity as the manifest names it and reads what reaches the game. */
public final class UnityHost {
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launcher intent's component, so tests follow whatever the
        // manifest declares. A class that is not an Activity fails asSubclass with a
        // ClassCastException.
        Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(activity, launch).setup().get();
    }

    /** What has reached the game, each as "gameObject.method: message". */
    public static List<String> messages() {
        return logs(UnityPlayer.TAG);
    }

    public static List<String> logs(String tag) {
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            logs.add(item.msg);
        return logs;
    }

    /** Runs the main looper until count messages have reached the game, or five seconds have passed. */
    public static List<String> awaitMessages(final int count) throws InterruptedException {
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return messages().size() >= count;
            }
        });
        return messages();
    }

    /** Runs the main looper until done, which the app's other threads bring about, or five seconds have passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline only bounds the wait. When it passes, the loop just stops, and callers find
        // out through their own asserts.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round idles the main looper, then sleeps 10 ms to give other threads time to
            // post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
