/*
 * Static helpers, called from the Unity side of an Android app, that read device state (permission
 * status, MAC address, country codes, OS level, installed packages) and act on it (clipboard,
 * WebView cache). Permission requests are asynchronous: RequestPermission replies at once through
 * UnitySendMessage when the permission is already held, otherwise it attaches a RequestFragment
 * that asks the system on start, replies to the GlobalObject receiver with the permission name on
 * a grant or an empty string on a denial, then removes itself. The clipboard write and cache
 * clearing run on the activity's UI thread, so their Context must be an Activity.
 */
package com.evtenix.angelstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

@SuppressLint("NewApi")
public class PhoneStatus { // 핸드폰상태 관리
	private static final String TAG = "Unity";
	//권한 체크
	public static boolean CheckPermission(final Context currentContext , String permission){
		// Before Android M, permissions are granted at install, so the flag stays true without any
		// check.
		boolean flag = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = currentContext.checkSelfPermission(permission);
			Log.v(TAG, "CheckPermission " + permission + permissionCheck);

			flag = permissionCheck == PackageManager.PERMISSION_GRANTED;
		}

		return flag;
	}
	
	//권한 요청
	public static boolean RequestPermission(final Activity current_activity , final String permission) {
		Log.v(TAG, "RequestPermission " + permission);
		boolean flag = true;
		try {
			// A held permission is answered with the permission name, the same reply the fragment
			// sends on a grant, so Unity handles both paths alike.
			if(current_activity.checkCallingOrSelfPermission(permission)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG, "Has Permission");

				UnityPlayer.UnitySendMessage("GlobalObject", "Receiver_RequestPermissionsResult", permission);
			}else {
				if(!ActivityCompat.shouldShowRequestPermissionRationale(current_activity, permission)) {
					// Never asked before, or asked not to be asked again: the request is made all the
					// same, and in the second case the system answers it at once with a denial.
					Log.v(TAG, "shouldShowRequestPermissionRationale");
				}
				final FragmentManager fragmentManager = current_activity.getFragmentManager();
				final RequestFragment request = new RequestFragment();
				request.permission = permission;
				// The manager is kept so that the fragment can remove itself once the system has
				// answered.
				request.fragmentManager = fragmentManager;

				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Container id 0 adds the fragment without a view; it exists only so that its
				// onStart and result callback run.
				fragmentTransaction.add(0, request);
				fragmentTransaction.commit();
			}
		}catch(Exception e) {
			// Any failure here is reported to Unity as a denial (empty string); the return value
			// is true only when a reply or request was started, not when the permission was
			// granted.
			Log.e(TAG, "PERMISSION_ERROR", e);
			UnityPlayer.UnitySendMessage("GlobalObject", "Receiver_RequestPermissionsResult", "");
			flag = false;
		}

		return flag;
	}

	/**
	 * Asks for the permission once started and replies to Unity. A public static class: for an app
	 * that targets SDK 26 or more the FragmentManager refuses any other Fragment class.
	 */
	public static class RequestFragment extends Fragment {
		/**
		 * Set by RequestPermission before the commit and read later in onStart and in the result
		 * callback.
		 */
		String permission;
		FragmentManager fragmentManager;

		@Override
		public void onStart() {
			super.onStart();
			Log.v(TAG, "fragment start");

			String permissions[] = new String[1];
			permissions[0] = permission;

			Log.v(TAG, "fragment start " + permissions[0]);
			// The code 1983 is matched in onRequestPermissionsResult; a result with any other code
			// is ignored and the fragment stays attached.
			requestPermissions(permissions, 1983);
		}

		@Override
		public void onRequestPermissionsResult(
				int requestCode, String[] permissions,
				int[] grantResults) {
			Log.v(TAG, "onRequestPermissionsResult");
			switch (requestCode){
				case 1983:
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Log.v(TAG, "PERMISSION_GRANTED");

						UnityPlayer.UnitySendMessage("GlobalObject", "Receiver_RequestPermissionsResult", permission);
					} else {
						// 요청이 취소되면 결과 배열이 비어 있을 수 있음
						Log.v(TAG, "PERMISSION_DENIED "  + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));

						UnityPlayer.UnitySendMessage("GlobalObject", "Receiver_RequestPermissionsResult", "");
					}

					// Removing the fragment after each answer keeps one fragment from piling up
					// per request.
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.remove(this);
					fragmentTransaction.commit();

					break;
			}
		}
	}

	// 맥어드레스 반환
	public static String GetMacAddress(final Context currentContext) {
		WifiManager wm = (WifiManager)currentContext.getSystemService(Context.WIFI_SERVICE);
		// An empty string is returned when the Wi-Fi service is unavailable.
		String wifiMacAddr = "";
		if(wm == null) {
			Log.v(TAG, "GetMacAddress NULL");
		}else {
			
			WifiInfo wi = wm.getConnectionInfo(); 
			wifiMacAddr = wi.getMacAddress(); 
		}
		return wifiMacAddr;
	}
	
	// 국가코드 반환
	public static String GetNetworkCountryIso(Context currentContext){
		TelephonyManager tm = (TelephonyManager) currentContext.getSystemService(Context.TELEPHONY_SERVICE); 
		String phone = "";
		if(tm == null){
			Log.v(TAG, "GetPhoneNumber NULL");
		}else{
			// A lowercase two-letter ISO 3166-1 code of the registered network, e.g. "kr"; it can
			// be empty when there is no network.
			phone = tm.getNetworkCountryIso(); //국가코드를 가져오자
		}
		
		return phone;
	}

	public static String GetDisplayCountry(Context currentContext){
		Log.v(TAG, "GetDisplayCountry");
		// The country name in the default locale's language, unlike GetCountry, which gives the
		// code; for locale ko_KR, GetCountry returns "KR".
		return currentContext.getResources().getConfiguration().locale.getDisplayCountry();
	}
	
	public static String GetCountry(Context currentContext) {
		Log.v(TAG, "GetDisplayCountry");
		return currentContext.getResources().getConfiguration().locale.getCountry();
	}
	
	public static void SetClipboard(final Context currentContext, final String strText) {
		// The cast throws ClassCastException for a Context that is not an Activity.
		final Activity activity = (Activity)currentContext;
		
		activity.runOnUiThread(new Runnable()  {
			public void run() {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(strText);
				}else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// The label only describes the clip; the copied text is strText unchanged.
					ClipData clip = ClipData.newPlainText("text copy", strText);
					clipboard.setPrimaryClip(clip);
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public static String GetClipboard(Context currentContext) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager)currentContext.getSystemService(Context.CLIPBOARD_SERVICE);
		
		String text;
		if(clipboard == null) {
			text = "";
		}else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				text = (String)clipboard.getText();
			}else {
				if(!clipboard.hasPrimaryClip()) {
					text = "";
					Log.v(TAG, "GetClipboard has not");
				}else {
					ClipData clip = clipboard.getPrimaryClip();
					
					if(clip.getItemCount() == 0) {
						text = "";
						Log.v(TAG, "GetClipboard count 0");
					}else {
						// 서식이 있는 텍스트는 String이 아닐 수 있음
						CharSequence itemText = clip.getItemAt(0).getText();
						// Null is returned when the first item holds no text, e.g. a URI or intent
						// clip.
						text = itemText == null ? null : itemText.toString();
					}
				}
			}
		}
		
		return text;
	}
	
	public static boolean IsInstalled(Context currentContext, String strPackageName) {
		boolean bInstalled = false;
		
		Log.v(TAG, "IsInstalled? " + strPackageName);
		try {
			// Flags 0 ask only whether the package exists; NameNotFoundException means the package
			// manager cannot find it.
			currentContext.getPackageManager().getApplicationInfo(strPackageName, 0);
			bInstalled = true;
		} catch	(PackageManager.NameNotFoundException e) {
			bInstalled = false;
		}
		return bInstalled;
		
	}
	
	public static int GetOSVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static void ClearCache(final Context currentContext) {
		Activity act = (Activity)currentContext;
		
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The cache is per application, so clearCache(true) on this throwaway view also
				// clears the disk cache shared by every WebView in the app.
				WebView mWebView = new WebView(currentContext);
				mWebView.clearHistory();
				mWebView.clearCache(true);
				mWebView.clearView();
				// The temporary view is destroyed once the clearing is done.
				mWebView.destroy();
			}
			
		});
		
	}
}
