/*
 * Exercises two PhoneStatus classes side by side, com.evtenix.angelstone's and com.evtenix.util's,
 * against the same launched activity and Robolectric shadows. Setup grants one permission, fine
 * location, and leaves camera denied, so every permission case splits on those two. The angelstone
 * request answers through Unity messages once the permission screen replies, which the answer
 * helper drives. The util request only reports the current state and leaves a system request
 * behind. The device-fact, clipboard, install and cache tests expect both classes to give the same
 * results.
 */
package com.evtenix;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.webkit.WebView;

import com.evtenix.angelstone.PhoneStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.Locale;

/** Both PhoneStatus classes, each as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStatusTest {
    /**
     * Granted in launch(); any permission not granted there reads as denied.
     */
    private static final String GRANTED = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String DENIED = Manifest.permission.CAMERA;
    /**
     * Every permission reply to Unity starts with this prefix. A granted permission follows it,
     * and a refused one leaves it bare.
     */
    private static final String REPLY = "GlobalObject.Receiver_RequestPermissionsResult: ";
    private Activity activity;

    @Before
    public void launch() throws Exception {
        activity = UnityHost.launch();
        // Only this permission is granted to the application, so the shadow reports every other
        // one as denied.
        shadowOf(activity.getApplication()).grantPermissions(GRANTED);
    }

    @Test
    public void checkPermissionTellsGrantedFromDenied() {
        assertTrue(PhoneStatus.CheckPermission(activity, GRANTED));
        assertFalse(PhoneStatus.CheckPermission(activity, DENIED));
        assertTrue(com.evtenix.util.PhoneStatus.CheckPermission(activity, GRANTED));
        assertFalse(com.evtenix.util.PhoneStatus.CheckPermission(activity, DENIED));
        // The array form is true only when every entry is granted, so one denied entry makes the
        // whole answer false.
        assertTrue(com.evtenix.util.PhoneStatus.CheckPermission(activity, new String[] {GRANTED}));
        assertFalse(com.evtenix.util.PhoneStatus.CheckPermission(activity, new String[] {GRANTED, DENIED}));
    }

    /** The system's answer to the request that the fragment made, as the permission screen gives it. */
    private void answer(int grantResult) {
        // Runs pending main-thread work first, so the request has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request must go out with code 1983 and name only the denied permission.
        assertEquals(1983, request.requestCode);
        assertArrayEquals(new String[] {DENIED}, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {DENIED})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grantResult});
        // Delivering this result to the activity takes the place of the user's choice on the
        // permission screen.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        // Idles again so that any reply posted to the main thread arrives before the caller checks
        // the messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void angelstoneRequestRepliesToUnity() {
        // An already granted permission returns true at once and replies with its name. Nothing is
        // started, or the next answer() would find this request instead of the camera one.
        assertTrue(PhoneStatus.RequestPermission(activity, GRANTED));
        // Asked for the first time, with no rationale due, and again once one is due.
        assertTrue(PhoneStatus.RequestPermission(activity, DENIED));
        // Refused on the screen, so the reply is the bare prefix.
        answer(PackageManager.PERMISSION_DENIED);
        // With a rationale due, the request still goes to the screen and still returns true, and
        // this time the grant is reported with the permission's name.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(DENIED, true);
        assertTrue(PhoneStatus.RequestPermission(activity, DENIED));
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(asList(REPLY + GRANTED, REPLY, REPLY + DENIED), UnityHost.messages());
        // Nothing added to the fragment manager for these requests may remain after the answers.
        assertEquals(Collections.emptyList(), activity.getFragmentManager().getFragments());

        // A null activity returns false and still sends the bare reply, as the fourth message.
        assertFalse(PhoneStatus.RequestPermission(null, GRANTED));
        assertEquals(REPLY, UnityHost.messages().get(3));
    }

    @Test
    public void utilRequestAsksTheSystemForWhatIsMissing() {
        // Already granted, in single or array form, returns true and asks the system nothing, so
        // no request is recorded.
        assertTrue(com.evtenix.util.PhoneStatus.RequestPermission(activity, GRANTED));
        assertTrue(com.evtenix.util.PhoneStatus.RequestPermission(activity, new String[] {GRANTED}));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // A missing permission makes it return false at once and call the system request with code
        // 19881007.
        assertFalse(com.evtenix.util.PhoneStatus.RequestPermission(activity, DENIED));
        assertEquals(19881007, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {DENIED}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        String[] both = {GRANTED, DENIED};
        // The whole array is passed on, granted entries included.
        assertFalse(com.evtenix.util.PhoneStatus.RequestPermission(activity, both));
        assertArrayEquals(both, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Where a rationale is due, this class asks nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        assertFalse(com.evtenix.util.PhoneStatus.RequestPermission(activity, Manifest.permission.RECORD_AUDIO));
        // The last recorded request is still the earlier pair, which shows that nothing new was
        // asked.
        assertArrayEquals(both, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void bluetoothSettingOpensOnlyWhenItIsOff() {
        // The default adapter's shadow holds the on/off state that RequestSetting_BT reads.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // When Bluetooth is on, it returns true and starts nothing; when it is off, it returns
        // false and opens the Bluetooth settings screen.
        assertTrue(com.evtenix.util.PhoneStatus.RequestSetting_BT(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(adapter).setEnabled(false);
        assertFalse(com.evtenix.util.PhoneStatus.RequestSetting_BT(activity));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * The ko-rKR qualifier sets the default locale, so GetCountry must give "KR" and
     * GetDisplayCountry that locale's own display name.
     */
    @Config(qualifiers = "ko-rKR")
    @Test
    public void deviceFactsAreTheDevices() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:12:34:56");
        // The Wi-Fi MAC and the network country are planted in the system services' shadows, and
        // both classes must return them unchanged.
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        // Computed under the same default locale, so the expected name matches whatever language
        // the runtime renders it in.
        String korea = new Locale("ko", "KR").getDisplayCountry();

        assertEquals("02:00:00:12:34:56", PhoneStatus.GetMacAddress(activity));
        assertEquals("kr", PhoneStatus.GetNetworkCountryIso(activity));
        assertEquals(korea, PhoneStatus.GetDisplayCountry(activity));
        assertEquals("KR", PhoneStatus.GetCountry(activity));
        assertEquals(35, PhoneStatus.GetOSVersion());

        // The util class must give the same five answers as the angelstone class.
        assertEquals("02:00:00:12:34:56", com.evtenix.util.PhoneStatus.GetMacAddress(activity));
        assertEquals("kr", com.evtenix.util.PhoneStatus.GetNetworkCountryIso(activity));
        assertEquals(korea, com.evtenix.util.PhoneStatus.GetDisplayCountry(activity));
        assertEquals("KR", com.evtenix.util.PhoneStatus.GetCountry(activity));
        assertEquals(35, com.evtenix.util.PhoneStatus.GetOSVersion());
    }

    @Test
    public void clipboardGivesBackWhatWasSet() {
        // Before anything is set, both classes read the clipboard as empty rather than null.
        assertEquals("", PhoneStatus.GetClipboard(activity));
        assertEquals("", com.evtenix.util.PhoneStatus.GetClipboard(activity));
        // Each class reads back what it wrote itself, and a later write replaces the earlier text.
        PhoneStatus.SetClipboard(activity, "code-1");
        assertEquals("code-1", PhoneStatus.GetClipboard(activity));
        com.evtenix.util.PhoneStatus.SetClipboard(activity, "code-2");
        assertEquals("code-2", com.evtenix.util.PhoneStatus.GetClipboard(activity));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Styled text is set directly through ClipboardManager; the util class must return it as
        // plain "code-3", with the bold markup gone.
        clipboard.setPrimaryClip(ClipData.newPlainText("styled", Html.fromHtml("<b>code</b>-3")));
        assertEquals("code-3", com.evtenix.util.PhoneStatus.GetClipboard(activity));
    }

    @Test
    public void isInstalledOnlyForAnInstalledPackage() {
        // The app's own package counts as installed, and a name with no package behind it gives
        // false.
        assertTrue(PhoneStatus.IsInstalled(activity, activity.getPackageName()));
        assertFalse(PhoneStatus.IsInstalled(activity, "com.example.absent"));
        assertTrue(com.evtenix.util.PhoneStatus.IsInstalled(activity, activity.getPackageName()));
        assertFalse(com.evtenix.util.PhoneStatus.IsInstalled(activity, "com.example.absent"));
    }

    /** Tells on which thread a WebView's cache, disk files included, was last cleared. */
    @Implements(WebView.class)
    public static class CacheShadow extends ShadowWebView {
        /**
         * Set on each clearCache call: to the calling thread when disk files were included,
         * otherwise to null, so a call without disk files fails the check.
         */
        static Thread clearedOn;

        @Implementation
        @Override
        protected void clearCache(boolean includeDiskFiles) {
            // Keeps the ordinary shadow behaviour before recording the thread.
            super.clearCache(includeDiskFiles);
            clearedOn = includeDiskFiles ? Thread.currentThread() : null;
        }
    }

    private void clearCacheFromUnitysThread(Runnable clearCache) throws InterruptedException {
        // Reset first, so a thread recorded by the other call cannot satisfy the check.
        CacheShadow.clearedOn = null;
        // The plain thread stands in for Unity's script thread, and join waits until the entry
        // point returns.
        Thread unity = new Thread(clearCache);
        unity.start();
        unity.join();
        // Work posted to the main looper runs only here. So the clear must have been posted, with
        // disk files, to be recorded on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), CacheShadow.clearedOn);
    }

    /**
     * Registers CacheShadow so that WebView.clearCache calls are recorded for this test.
     */
    @Config(shadows = CacheShadow.class)
    @Test
    public void clearCacheClearsTheWebViewCacheOnTheUiThread() throws InterruptedException {
        clearCacheFromUnitysThread(new Runnable() {
            public void run() {
                PhoneStatus.ClearCache(activity);
            }
        });
        clearCacheFromUnitysThread(new Runnable() {
            public void run() {
                com.evtenix.util.PhoneStatus.ClearCache(activity);
            }
        });
    }
}
