/*
 * Static methods that Unity calls to drive Naver OAuth login. Init_naver stores the OAuthLogin
 * singleton in a static field; Login_naver and Request_naver need it and otherwise send OnError
 * "Init Fail" to Unity's "NaverReceiver" object. Login starts the login activity from a worker
 * thread with its own Looper, and the handler reports OnLogin with the access token or OnError
 * with the last error code and description. Request_naver calls the API synchronously and returns
 * its response string.
 */
package com.evtenix.angelstone;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.unity3d.player.UnityPlayer;

public class NaverLogin {
	private static final String TAG = "Unity";
	static OAuthLogin mOAuthLoginInstance;

	public static void Init_naver(String pClientID,
									String pClientSecret, String pClientName, String pCallbackIntent)
	{
		// 네이버 로그인 초기화
		mOAuthLoginInstance = OAuthLogin.getInstance();
		// Turns off the SDK's market-link behaviour before init.
		mOAuthLoginInstance.setMarketLinkWorking(false);
		mOAuthLoginInstance.init(UnityPlayer.currentActivity, pClientID, pClientSecret, pClientName, pCallbackIntent);
	}
	
	public static void Login_naver()
	{
		Log.v(TAG, "Naver Login");
		
		if (mOAuthLoginInstance == null)
		{
			Log.e(TAG, "Login Naver - Init Fail");
			UnityPlayer.UnitySendMessage("NaverReceiver", "OnError", "Init Fail");
		}
		else
		{
			// Logs the current login state before any action, for tracing.
			Log.v(TAG, mOAuthLoginInstance.getState(UnityPlayer.currentActivity).toString());
			
			new Thread(new Runnable() {
				public void run() {
					// The handler passed below needs a Looper on this thread; Looper.loop() at the
					// end keeps the thread serving it.
					Looper.prepare();
			        
					mOAuthLoginInstance.startOauthLoginActivity(UnityPlayer.currentActivity, new OAuthLoginHandler() {
						public void run(boolean success) {
							if (success) {
								Log.v(TAG, "Naver Login success");
								
								String accessToken = mOAuthLoginInstance.getAccessToken(UnityPlayer.currentActivity);			
								UnityPlayer.UnitySendMessage("NaverReceiver", "OnLogin", accessToken);
							} else {
								Log.e(TAG, "Naver Login Fail");
								
								String errorCode = mOAuthLoginInstance.getLastErrorCode(UnityPlayer.currentActivity).getCode();
								String errorDesc = mOAuthLoginInstance.getLastErrorDesc(UnityPlayer.currentActivity);
								// For example, code "X" and description "Y" become "errorCode:X,
								// errorDesc:Y", which is shown as a toast, logged and sent to
								// Unity.
								String msg = "errorCode:" + errorCode + ", errorDesc:" + errorDesc;
								Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
								Log.e(TAG, msg);
								UnityPlayer.UnitySendMessage("NaverReceiver", "OnError", msg);
							}
						};
					});
					
					Looper.loop();
				}
			}).start();
		}
	}

	public static String Request_naver(String accessToken, String url)
	{
		Log.v(TAG, "Naver RequestID");
			
		if (mOAuthLoginInstance == null)
		{
			Log.e(TAG, "Login Naver - Init Fail");
			UnityPlayer.UnitySendMessage("NaverReceiver", "OnError", "Init Fail");
			// Uninitialized callers get an empty string alongside the OnError message.
			return "";
		}
		else
		{
			Log.v(TAG, mOAuthLoginInstance.getState(UnityPlayer.currentActivity).toString());
			
			return mOAuthLoginInstance.requestApi(UnityPlayer.currentActivity, accessToken, url);
		}
	}
		
	public static void Logout_naver()
	{
		Log.v(TAG, "Naver Logout");
		
		// Logout is skipped silently when Init_naver was never called.
		if (mOAuthLoginInstance != null)
		{
			mOAuthLoginInstance.logout(UnityPlayer.currentActivity);
		}
	}
}
