/*
 * A single test with no asserts: each step prints its outcome to standard output, so a reader can
 * follow the plugin's behaviour from end to end. It passes as long as nothing throws, so a wrong
 * answer shows only in the printout.
 */
package com.evtenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evtenix.angelstone.NaverLogin;
import com.evtenix.angelstone.PhoneStatus;
import com.evtenix.unitygcmplugin.UnityAlarmRegister;
import com.norratia.android.R;
import com.norratia.android.ui.views.CustomWebView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part once, under Robolectric: launches the game's activity, calls a few entry points as the
 * game's scripts would, shows CustomWebView and pulls it, and prints what each returns and every message that
 * reaches the game. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playUnitysPart() throws Exception {
        Activity activity = UnityHost.launch();
        System.out.println("launched " + UnityPlayer.currentActivity.getClass().getName());

        PhoneStatus.SetClipboard(activity, "invite-7");
        System.out.println("SetClipboard(\"invite-7\"), then GetClipboard -> " + PhoneStatus.GetClipboard(activity));
        System.out.println("GetOSVersion -> " + PhoneStatus.GetOSVersion());
        long now = System.currentTimeMillis();
        // The trigger time is read back from the AlarmManager shadow and taken relative to the
        // time just before the call. For a 60 s delay, a trigger about 60000 ms ahead prints as 60
        // s after rounding.
        UnityAlarmRegister.SetAlarm(60, "Energy", "Energy is full", "Come back and play");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long in = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - now;
        System.out.println("SetAlarm(60, ...) -> an alarm in " + Math.round(in / 1000.0) + " s");
        System.out.println("Login_naver before Init_naver");
        // With no Init_naver first, its outcome is seen only among the messages printed at the
        // end; SignInTest expects an Init Fail error here.
        NaverLogin.Login_naver();

        activity.setContentView(R.layout.norratia_main);
        shadowOf(Looper.getMainLooper()).idle();
        // The CustomWebView is expected as the first child of the view with id norratia_main, and
        // the cast fails otherwise.
        CustomWebView web = (CustomWebView) ((ViewGroup) activity.findViewById(R.id.norratia_main)).getChildAt(0);
        web.loadUrl("http://127.0.0.1/news");
        System.out.println("CustomWebView shown, loading " + shadowOf(web.getWebView()).getLastLoadedUrl());
        web.setIsRefreshable(true);
        // The listener only prints, so whether the pull set off a refresh shows in the output
        // alone.
        web.addPullToRefreshListener(() -> System.out.println("CustomWebView pulled down: the listener was told to refresh"));
        // The pull is 0.3 of the view's height plus one pixel, so a 1000 px tall view gives 301.
        // The three events below form a press, a drag and a release at x 10.
        float pull = web.getHeight() * 0.3f + 1;
        web.getWebView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        web.getWebView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, pull, 0));
        web.getWebView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, pull, 0));

        // Ends by listing every Unity message from the run, including any error from the early
        // Naver call.
        for (String message : UnityHost.messages())
            System.out.println("to Unity: " + message);
    }
}
