/*
 * Static hooks that pass UnityPlayer.currentActivity into the IgawCommon tracking library. They
 * mark the app start, begin a session on resume and end it on pause, logging each step under the
 * "Unity" tag.
 */
package com.evtenix.tracking;

import android.util.Log;

import com.igaworks.IgawCommon;
import com.unity3d.player.UnityPlayer;

public class IGAWorksTracking{
	
	public static void Start_IGAWorksTracking(){
	
		Log.v("Unity","Start_IGAWorksTracking");
		IgawCommon.startApplication(UnityPlayer.currentActivity);		
	}
	
	/**
	 * Pairs with onPause_IGAWorksTracking: a session started here is ended there, so the two calls
	 * should alternate.
	 */
	public static void onResume_IGAWorksTracking(){
		Log.v("Unity","onResume_IGAWorksTracking");
		IgawCommon.startSession(UnityPlayer.currentActivity);
	}
	
	public static void onPause_IGAWorksTracking(){

		Log.v("Unity","onPause_IGAWorksTracking");
		IgawCommon.endSession();
		
	}
}
