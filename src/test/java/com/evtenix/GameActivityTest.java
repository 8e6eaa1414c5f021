/*
 * Launches the game's activity through UnityHost before each test, then drives its shop and
 * tracking entry points as Unity's scripts would. Messages to the game are read as
 * UnityPlayer-tagged log entries, and tracking calls as entries under each library's own tag, so
 * the expected lists fix both content and order. The static entry points take no activity
 * argument; the only activity in play is the one launch makes UnityPlayer.currentActivity.
 */
package com.evtenix;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evtenix.tracking.IGAWorksTracking;
import com.evtenix.tracking.Plugin;
import com.unity3d.player.UnityPlayer;
import com.xsolla.android.sdk.XsollaActivity;
import com.xsolla.android.sdk.XsollaObject;
import com.xsolla.android.sdk.api.model.checkout.XStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The game's activity with the shop, and the tracking entry points that run in it. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private Activity activity;

    @Before
    public void launch() throws Exception {
        activity = UnityHost.launch();
    }

    @Test
    public void launchMakesTheGameActivityCurrent() {
        // Both must hold for the other tests: the manifest's launcher is fcXsollaActivity, and
        // launch leaves it as UnityPlayer.currentActivity.
        assertTrue(activity instanceof fcXsollaActivity);
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void shopOpensThePaymentFormAndPassesItsAnswerOn() {
        // The form must be started for a result with request code 9875 and must carry the token as
        // its "token" extra.
        fcXsollaActivity.OpenShop(activity, "token-1", true);
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9875, form.requestCode);
        assertEquals("token-1", form.intent.getStringExtra("token"));

        // The payment activity is built from the form's own intent. With no payment made, it
        // finishes with RESULT_CANCELED, and that result is then fed back to the game activity.
        ShadowActivity unpaid = shadowOf(Robolectric.buildActivity(XsollaActivity.class, form.intent).create().get());
        assertEquals(Activity.RESULT_CANCELED, unpaid.getResultCode());
        shadowOf(activity).receiveResult(form.intent, unpaid.getResultCode(), unpaid.getResultIntent());
        assertEquals(asList("XsollaObject.Request_Error: XError: unpaid: no payment is taken for token token-1"),
                UnityHost.messages());

        // A paid answer carries the registered status under "payment_result". With RESULT_OK, the
        // game's second message reports its value, here 42.
        Intent paid = new Intent().putExtra("payment_result", XsollaObject.registerObject(new XStatus(42)));
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_OK, paid);
        assertEquals("XsollaObject.Request_OK: 42", UnityHost.messages().get(1));

        // A result with another request code, or with the right code but no data, adds nothing, so
        // the count stays at 2.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, paid);
        shadowOf(activity).callOnActivityResult(9875, Activity.RESULT_OK, null);
        assertEquals(2, UnityHost.messages().size());
    }

    @Test
    public void igaWorksIsToldOfTheStartAndEachSession() {
        // Start, resume and pause map, in that order, to startApplication, startSession and
        // endSession; the first two carry the package name.
        IGAWorksTracking.Start_IGAWorksTracking();
        IGAWorksTracking.onResume_IGAWorksTracking();
        IGAWorksTracking.onPause_IGAWorksTracking();
        assertEquals(asList("startApplication com.evtenix.angelstone", "startSession com.evtenix.angelstone", "endSession"),
                UnityHost.logs("IgawCommon"));
    }

    @Test
    public void googleAnalyticsCampaignIsTheLaunchDataPath() {
        // The first call sees only the launch intent and logs just setContext. After a VIEW intent
        // with a data URI, the second call also sets the campaign to the URI's path,
        // "/campaign-1".
        Plugin._googleTracking();
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/campaign-1")));
        Plugin._googleTracking();
        // Start and stop are logged with the current activity's class name, not with the package.
        Plugin._googleTracking_Start();
        Plugin._googleTracking_Stop();
        assertEquals(asList("setContext com.evtenix.angelstone", "setContext com.evtenix.angelstone",
                "setCampaign /campaign-1", "activityStart com.evtenix.fcXsollaActivity",
                "activityStop com.evtenix.fcXsollaActivity"), UnityHost.logs("EasyTracker"));
    }

    @Test
    public void advertisingIdIsTheDevicesOrNone() {
        // With nothing stored, the id reads as empty and limit-ad-tracking reads false.
        assertEquals("", Plugin.GetAdvertisingID());
        assertFalse(Plugin.GetAdvertisingLat());

        ContentResolver settings = activity.getContentResolver();
        // Values come from Settings.Secure under advertising_id and limit_ad_tracking, and a
        // stored 1 reads as true.
        Settings.Secure.putString(settings, "advertising_id", "ad-1");
        Settings.Secure.putInt(settings, "limit_ad_tracking", 1);
        assertEquals("ad-1", Plugin.GetAdvertisingID());
        assertTrue(Plugin.GetAdvertisingLat());
    }
}
