/*
 * Static helpers that hand UnityPlayer.currentActivity to Google Analytics' EasyTracker and read
 * the Google Play services advertising ID. _googleTracking sets the tracker context and records a
 * campaign from the launching intent, and the start/stop pair brackets activity tracking.
 * GetAdvertisingID and GetAdvertisingLat each run their own lookup through GetADInfo, which
 * returns null when any of its four caught exceptions is thrown.
 */
package com.evtenix.tracking;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public final class Plugin {
	public static void _googleTracking() {
    	Intent i =UnityPlayer.currentActivity.getIntent();
    	Uri data = i.getData();
    	EasyTracker.getInstance().setContext(UnityPlayer.currentActivity);
    	if (i.getData() != null) {
    	    EasyTracker.getTracker().setCampaign(data.getPath());
    	}
		
	}
	public static void _googleTracking_Start() {
		EasyTracker.getInstance().activityStart(UnityPlayer.currentActivity);
	}
	public static void _googleTracking_Stop() {
		EasyTracker.getInstance().activityStop(UnityPlayer.currentActivity);
	}
	
    private static AdvertisingIdClient.Info GetADInfo()
	{
		AdvertisingIdClient.Info adInfo = null;
		try {
			// getAdvertisingIdInfo blocks and throws IllegalStateException when called on the main
			// thread; that case, like the others, is logged and yields null.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
		} 
		
		catch (IOException e) {
			Log.v("Unity",e.getMessage());
		}
		catch (GooglePlayServicesNotAvailableException e) {
			Log.v("Unity",e.getMessage());
		} catch (IllegalStateException e) {
			Log.v("Unity",e.getMessage());
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			Log.v("Unity",e.getMessage());
			e.printStackTrace();
		}
		return adInfo;
	}
    public static String GetAdvertisingID()
    {
    	// Falls back to the empty string, not null, when the lookup failed.
    	String strADId = "";
    	AdvertisingIdClient.Info adInfo = GetADInfo();
    	if(adInfo != null)
    	{
    		strADId = adInfo.getId();
    		Log.v("Unity",strADId);
    	}
    	return strADId;
    	
    }
	
    public static boolean GetAdvertisingLat()
    {
    	// Stays false when the lookup failed, so a failure reads the same as ad tracking not being
    	// limited.
    	boolean flag = false;
    	
    	AdvertisingIdClient.Info adInfo = GetADInfo();
    	if(adInfo != null)
    	{
    		flag = adInfo.isLimitAdTrackingEnabled();
    		
    	}
    	return flag;
    }
}
