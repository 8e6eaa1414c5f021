/*
 * Static device helpers, each taking the caller's Activity or Context: Bluetooth state, runtime
 * permission checks and requests, country codes, clipboard access, package lookup, SDK level and
 * clearing the WebView cache. The array forms of the permission methods loop over the
 * single-permission CheckPermission, which returns true below Android M. SetClipboard and
 * ClearCache cast the Context to Activity and post their work to the UI thread, so they return
 * before that work runs.
 */
package com.evtenix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.webkit.WebView;

import java.util.Locale;

@SuppressLint("NewApi")
public class PhoneStatus {
	private static final String TAG = "Unity";
	
	/**
	 * Returns true only when an adapter exists and is on. When it is off, this opens the Bluetooth
	 * settings screen with request code 0 and returns false at once, without waiting for the user,
	 * so callers must check again later.
	 */
	public static boolean RequestSetting_BT(Activity current_activity) {
        boolean flag = false;


        BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetooth_adapter == null) {
            Log.v(TAG, "RequestSetting_BT : Device does not support Bluetooth");
        }
        else if (bluetooth_adapter.isEnabled() == false) {
            Log.v(TAG, "RequestSetting_BT : False");

            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            current_activity.startActivityForResult(intent, 0);
        }
        else {
            flag = true;
        }

        return flag;
    }

   public static boolean CheckPermission(Activity current_activity,String[] strPermission)
   {
	   boolean flag = false;	   
	   
	   // Stops at the first permission not granted; an empty array returns true.
	   for(int i=0;i<strPermission.length;i++)
		{
		  if(CheckPermission(current_activity,strPermission[i]) == false)
		{		  
			flag = false;
			return flag;
		}
		}
		
		flag = true;
		
		return flag;
   }
  
    public static boolean RequestPermission(Activity current_activity,String[] strPermission)
	{
		boolean flag = false;	   
	   
	   for(int i=0;i<strPermission.length;i++)
		{
		   if(CheckPermission(current_activity,strPermission[i]) == false)
		   {		 
			   // On the first missing permission the whole array is requested, granted ones
			   // included, and false is returned. The user's answer arrives later through the
			   // activity's permission-result callback with code 19881007.
			   ActivityCompat.requestPermissions(current_activity, strPermission, 19881007);
			   flag = false;
		        return flag;
		   }
	   }	
	   flag = true;
	  
	   return flag;
	}
   
/**
 * Below Android M, permissions are granted at install, so this returns true.
 */
public static boolean CheckPermission(Activity current_activity,String permission)
{	
	// Starts true so that below M the check is skipped and true is returned; from M on, anything
	// other than PERMISSION_GRANTED gives false.
	boolean flag = true;
	int flagResult = PackageManager.PERMISSION_DENIED; 
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	
		flagResult = current_activity.checkSelfPermission(permission);
		Log.v(TAG,"CheckPermission " + permission + flagResult);
		
		if(flagResult != PackageManager.PERMISSION_GRANTED)
		 flag = false;		
	
	}

	return flag;
	
}
	
public static boolean RequestPermission(Activity current_activity,String permission)
{
	
	boolean flag = true;
	// If this check already reports the permission granted, true is returned without the runtime
	// check.
	if (current_activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
	{
	   Log.v(TAG,"Has Permission");
	}
	else
	{
		
		// Below M, CheckPermission returns true, so this branch is skipped and true is returned
		// even though the first check failed.
		if(CheckPermission(current_activity, permission) == false)
		{		
		   // no rationale is shown; request only when none is needed
		   if (ActivityCompat.shouldShowRequestPermissionRationale(current_activity, permission)) {
		   }
		   else 
		   {		
			   ActivityCompat.requestPermissions(current_activity, new String[] {permission}, 19881007);
		   }
		   // False means not yet granted, whether or not a request went out; any grant is reported
		   // later through the callback.
		   flag = false;
	   }
	}
	return flag;
}	
		
	public static String GetMacAddress(Context currentContext) {
		String strMacAddress = "";
		        
		WifiManager wm = (WifiManager) currentContext.getSystemService(Context.WIFI_SERVICE);  
		
		if(wm == null)
		{	
			Log.v(TAG,"GetMacAddress NULL");
			strMacAddress = "";
		}
		else
		{
		// From Android 6 the platform returns a constant placeholder here, not the device's own
		// address.
		strMacAddress = wm.getConnectionInfo().getMacAddress();
		}
		return strMacAddress;
	}
	
	public static String GetNetworkCountryIso(Context currentContext){	
		String strNetworkCountryIso = "";
		TelephonyManager telManager = (TelephonyManager) currentContext.getSystemService(Context.TELEPHONY_SERVICE);		
		if(telManager == null)
		{	
			Log.v(TAG,"GetPhoneNumber NULL");
			strNetworkCountryIso="";
		}
		else
		{
		// Lowercase ISO country code of the registered network; it is empty when the device is on
		// no network.
		strNetworkCountryIso = telManager.getNetworkCountryIso();		
		
		}
		return strNetworkCountryIso;
	}
	
	/**
	 * Reads the configuration locale, which is the UI language setting and not the SIM or network.
	 * This method returns the country name in that locale, for example "South Korea", while
	 * GetCountry returns the code, for example "KR".
	 */
	public static String GetDisplayCountry(Context currentContext)
	{
		Log.v(TAG,"GetDisplayCountry");
		Locale _locale = currentContext.getResources().getConfiguration().locale;
		
		return _locale.getDisplayCountry();
	}
	public static String GetCountry(Context currentContext){
		Log.v(TAG,"GetDisplayCountry");
		Locale _locale = currentContext.getResources().getConfiguration().locale;
		
		return _locale.getCountry();
	}
			
	
	public static void SetClipboard(final Context currentContext,final String strText)
	{
		// The cast throws ClassCastException if the Context is not an Activity; the text is set on
		// the UI thread after this method returns.
		final Activity activity = (Activity) currentContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
			 // Below Honeycomb only android.text.ClipboardManager exists; from Honeycomb on, the
			 // android.content version with ClipData is used.
			 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		        clipboard.setText(strText);
		    } else {
		       android.content.ClipboardManager clipboard = (android.content.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		       clipboard.setPrimaryClip(ClipData.newPlainText("text copy",strText));
		    }
		 }
		  });
	}
	
	public static String GetClipboard(Context currentContext)
	{
		String strText = "";
		
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager)currentContext.getSystemService(Context.CLIPBOARD_SERVICE);
		
		if(clipboard == null)
		{
			strText = "";
		}
		else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			strText = (String) clipboard.getText();
		}
		else 
		{
			if(clipboard.hasPrimaryClip() == false)
			{
				Log.v(TAG,"GetClipboard has not");
				strText = "";
			}
			else
			{
				ClipData clipData = clipboard.getPrimaryClip();
				
				if(clipData.getItemCount() == 0)
				{
					Log.v(TAG,"GetClipboard count 0");
					strText = "";
				}	
				else
				{
					// Only the first item of the clip is read; styled text is not a String.
					ClipData.Item item = clipData.getItemAt(0);
					CharSequence itemText = item.getText();
					// getText is null for items such as URIs or intents, and then the result is
					// null rather than empty.
					strText = itemText == null ? null : itemText.toString();
				}							
			}	
		   
		}
		return strText;
	}

	public static boolean IsInstalled(Context currentContext,String strPackageName)
	{
		boolean isInstalled = false;
		Log.v(TAG,"IsInstalled? "+ strPackageName);
		try 
		{
			// Flag 0 asks for no extra data, since only whether the lookup throws matters. From
			// Android 11, packages outside the app's visibility also throw and so read as not
			// installed.
			currentContext.getPackageManager().getApplicationInfo(strPackageName, 0);
			isInstalled = true;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			isInstalled = false;
		}
		
		return isInstalled;
	}
	
	public static int GetOSVersion()
	{		
		// API level as an integer, for example 23 on Android 6.0.
		return Build.VERSION.SDK_INT;
	}
	
	public static void ClearCache(final Context currentContext)
	{
	  final Activity a = (Activity) currentContext;
	  a.runOnUiThread(new Runnable() 
	  {
	       public void run() 
	       {
	    	   // WebView must be created on the UI thread, hence the post. clearCache(true) wipes
	    	   // the app-wide cache, disk files included, so every WebView in the app loses it;
	    	   // the temporary view is then destroyed.
	    	   WebView mWebView = new WebView(currentContext);
	    	   mWebView.clearHistory();
	    	   mWebView.clearCache(true);
	    	   mWebView.clearView();
	    	   mWebView.destroy();
	       }
	  });
	}
}
