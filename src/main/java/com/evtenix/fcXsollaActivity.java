/*
 * Unity activity that opens the Xsolla payment form and forwards its result to Unity's
 * "XsollaObject". OpenShop is static, so Unity can call it with any activity; the result returns
 * through this activity's onActivityResult. A successful payment sends the invoice as Request_OK,
 * and any other result code sends the error object's text as Request_Error.
 */
package com.evtenix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xsolla.android.sdk.XsollaObject;
import com.xsolla.android.sdk.XsollaSDK;
import com.xsolla.android.sdk.api.model.XError;
import com.xsolla.android.sdk.api.model.checkout.XStatus;

public class fcXsollaActivity extends UnityPlayerActivity {
	private static final String TAG = "Unity";
	
	public static void OpenShop(Activity current_activity, String token, boolean sandbox)
	{
		Log.v(TAG, "com.evtenix.xsolla: OpenShop");
		XsollaSDK.createPaymentForm(current_activity, token, sandbox);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.v(TAG, "com.evtenix.xsolla: " + resultCode);
		// Only request code 9875 is handled; results for any other code are ignored.
		switch (requestCode) {
        case 9875:
            // A result without data sends nothing to Unity.
            if (data != null) {
                // The extra holds an ID, not the result; the object itself is looked up in
                // XsollaObject's registry.
                long paymentResultDataID = data.getExtras().getLong("payment_result");

                // The result code decides whether the registered object is read as a status or as
                // an error.
                if (resultCode == Activity.RESULT_OK) {
                    XStatus resultData = (XStatus) XsollaObject.getRegisteredObject(paymentResultDataID);
                    // Send message to Unity 
                    UnityPlayer.UnitySendMessage("XsollaObject", "Request_OK", String.valueOf(resultData.getInvoice()));
                } else {
                    XError errorData = (XError) XsollaObject.getRegisteredObject(paymentResultDataID);
                    // Send message to Unity 
                    UnityPlayer.UnitySendMessage("XsollaObject", "Request_Error", errorData.toString());
                }
            }
            break;

        default:
            break;
		}
	}
}
