// Stand-in for the Xsolla SDK: the billing service is not rebuilt. The payment form is the stand-in's
// XsollaActivity, started for a result under the request code that the app handles.
package com.xsolla.android.sdk;

import android.app.Activity;
import android.content.Intent;

public class XsollaSDK {
    public static final int REQUEST_CODE = 9875;

    public static void createPaymentForm(Activity activity, String token, boolean sandbox) {
        Intent intent = new Intent(activity, XsollaActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("sandbox", sandbox);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
