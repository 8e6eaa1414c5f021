/*
 * Lets Unity get the player's Google account name and a Games OAuth token, and reports each result
 * back through Util.sendMessage as OnAccountName, OnAccessToken or OnError. All state is in static
 * fields that every caller shares: one lazily built GoogleApiClient with the Plus API and login
 * scope, and the last account name, token and error. Disconnect only drops the connection, so a
 * later RequestAccountName reuses the same client.
 */
package com.evtenix.angelstone;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

public class GooglePlayPlugin
{
	/**
	 * Set in onConnected and passed to getToken as the account; it stays null until the first
	 * connection succeeds.
	 */
	static public String _account_name;
	static public String _error;
	static public String _access_token;
	/**
	 * Built on the first RequestAccountName call and never cleared, so a Disconnect followed by
	 * another request reconnects this same client.
	 */
	static public GoogleApiClient _google_api_client = null;
	
    static public void RequestAccountName() 
    {
    	Log.v("Unity", "RequestAccountName " + _account_name);
    	if (_google_api_client == null) 
    	{
	    	_google_api_client = new GoogleApiClient.Builder(UnityPlayer.currentActivity)
	    							.addApi(Plus.API)
	    							.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks(){
	    									@Override
	    									public void onConnected(Bundle connectionHint) 
	    									{
	    								    	// The callback reads the static field, which build()
	    								    	// assigned before connect() was called.
	    								    	_account_name = Plus.AccountApi.getAccountName(_google_api_client);
	    								    	Log.v("Unity", "AccountName " + _account_name);
	    										Util.sendMessage("OnAccountName", _account_name);
	    									}
	    									
	    									@Override
	    									public void onConnectionSuspended(int cause)
	    									{
	    								    	_error = "ConnectionSuspended " + cause;
	    										Util.sendMessage("OnError", _error);
	    									}
	    								})
	    							.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener(){
	    									@Override
	    									public void onConnectionFailed(ConnectionResult result)
	    									{
	    								    	_error = "ConnectionFailed " + result.getErrorCode();
	    										Util.sendMessage("OnError", _error);
	    									}
	    								})
	    							.addScope(Plus.SCOPE_PLUS_LOGIN)
	    							.build();
    	}
    	
    	// Until connected, this only starts the connection and returns. The account name then
    	// arrives through onConnected as OnAccountName, and a token is requested only by a later
    	// call made while connected. A failed connection arrives through onConnectionFailed as
    	// OnError.
    	if (!_google_api_client.isConnected()) 
    	{
    		_google_api_client.connect();
    		return;
    	}

    	// Already connected, so _account_name was filled by an earlier onConnected.
    	RequestAccessToken();
    }
    
    static public void Disconnect() 
    {
    	Log.v("Unity", "Disconnect");
    	// Does nothing if the client was never built or is not connected.
    	if (_google_api_client != null && _google_api_client.isConnected()) 
    	{
    		_google_api_client.disconnect();
    	}
    }
    
    static public void RequestAccessToken() 
    {
    	Log.v("Unity", "RequestAccessToken");
        
    	try 
        {
	    	// getToken blocks the calling thread until it returns a token or throws.
	    	_access_token = GoogleAuthUtil.getToken(UnityPlayer.currentActivity, _account_name, "oauth2:https://www.googleapis.com/auth/games");
	    	Log.v("Unity", "AccountToken " + _access_token);
	    	Util.sendMessage("OnAccessToken", _access_token);
	        
		} catch (Exception e) 
		{
	    	// Any exception, such as an auth or network failure, ends here, and _access_token
	    	// keeps its previous value.
	    	_error = "Failed to GetAccessToken: " + e.getMessage();
	    	Util.sendMessage("OnError" , _error);
		}
    }
}
