/*
 * Static methods that Unity calls to drive LINE login and Growthy analytics. Init_linegame must
 * run before Login_linegame; without it no SDK context exists and Unity's "LineReceiver" object
 * gets OnError "Init Fail". Login runs on a worker thread and reports back through
 * UnitySendMessage: OnUserID then OnLogin on success, OnError otherwise. The Growthy manager lives
 * in a static field that Login_Growthy sets, so Start_Growthy and Stop_Growthy do nothing until it
 * has been called.
 */
package com.evtenix.angelstone;

import android.os.Looper;
import android.util.Log;

import com.linecorp.common.android.growthy.GrowthyManager;
import com.unity3d.player.UnityPlayer;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.model.AccessToken;

public class LineLogin {
	
	private static final String TAG = "Unity";
	/**
	 * Null until Login_Growthy runs; each later call to Login_Growthy replaces it.
	 */
	private static GrowthyManager mGrowthyManager;
	
	public static void Init_linegame()
	{
		Log.v(TAG, "LineGame Init_naver");
		LineSdkContextManager.initialize(UnityPlayer.currentActivity);
	}

	public static void Login_linegame()
	{
		Log.v(TAG, "LineGame Login");
		// Returns null when Init_linegame has not initialized the SDK, which the branch below
		// reports to Unity.
		final LineSdkContext sdkContext = LineSdkContextManager.getSdkContext();
		
		if (sdkContext == null)
		{
			Log.e(TAG, "LineGame Login - Init Fail");
			UnityPlayer.UnitySendMessage("LineReceiver", "OnError", "Init Fail");
		}
		else
		{
			final LineAuthManager authManager = sdkContext.getAuthManager();
			
			// Login is started off the calling thread so the caller returns at once; results reach
			// Unity only through the listener's messages.
			new Thread(new Runnable() {
				public void run() {
					// The worker thread needs its own Looper so the login future's listener can be
					// delivered on it. Looper.loop() then keeps the thread alive.
					// The listener quits the Looper once it has replied, so the thread then ends.
					Looper.prepare();
					
					LineLoginFuture loginFuture = authManager.login(UnityPlayer.currentActivity);
					loginFuture.addFutureListener(new LineLoginFutureListener() {
						
						public void loginComplete(LineLoginFuture future) {
							
							// Only SUCCESS yields a token; CANCELED and every other progress value
							// send OnError and log out, so no partial session is left behind.
							switch (future.getProgress()) {
							case SUCCESS:
								{
									Log.e(TAG, "Line Login SUCCESS");
									
									AccessToken accessToken = future.getAccessToken();
									
									// The user ID is sent before the token, so the Unity side
									// receives OnUserID ahead of OnLogin.
									UnityPlayer.UnitySendMessage("LineReceiver", "OnUserID", accessToken.mid);
									UnityPlayer.UnitySendMessage("LineReceiver", "OnLogin", accessToken.accessToken);
								}
								break;
							case CANCELED:
								{
									Log.e(TAG, "Line Login CANCELED");
									UnityPlayer.UnitySendMessage("LineReceiver", "OnError", "Login CANCELED");
									authManager.logout();
								}
								break;
							default:
								Log.e(TAG, "Line Login Error");
								UnityPlayer.UnitySendMessage("LineReceiver", "OnError", "Login Error");
								authManager.logout();
								break;
							}
							// Ends the loop started below on this worker thread once a reply has
							// been sent, whatever the outcome.
							Looper.myLooper().quit();
						}
					});
					
					Looper.loop();
				}
			}).start();
		}
	}

	public static void Logout_linegame()
	{
		Log.v(TAG, "LineGame logout");
		LineSdkContext sdkContext = LineSdkContextManager.getSdkContext();
		// The null checks make logout a no-op when the SDK was never initialized.
		LineAuthManager authManager = sdkContext == null ? null : sdkContext.getAuthManager();
		if (authManager != null)
		{
			authManager.logout();
		}
	}
	
	// Growthy.
	public static void Login_Growthy(String userID, int login_type)
	{
		Log.v(TAG, "Login Growthy");
		// Creating the manager is followed at once by starting it, so callers need not call
		// Start_Growthy after login.
		mGrowthyManager = GrowthyManager.getInstance(UnityPlayer.currentActivity, userID, login_type);
		Start_Growthy();
	}
	
	public static void Start_Growthy()
	{
		Log.v(TAG, "Start Growthy");
		if (mGrowthyManager != null)
			mGrowthyManager.start();
	}
	
	public static void Stop_Growthy()
	{
		Log.v(TAG, "Stop Growthy");
		if (mGrowthyManager != null)
			mGrowthyManager.stop();
	}
}
