// Stand-in for the Xsolla SDK's payment form: the billing service is not rebuilt, so it takes no payment
// and always answers unpaid, with an XError registered under the id in "payment_result".
package com.xsolla.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xsolla.android.sdk.api.model.XError;

public class XsollaActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XError error = new XError("unpaid: no payment is taken for token " + getIntent().getStringExtra("token"));
        setResult(RESULT_CANCELED, new Intent().putExtra("payment_result", XsollaObject.registerObject(error)));
        finish();
    }
}
