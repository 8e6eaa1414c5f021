// Stand-in for the LINE SDK: the sign-in service is not rebuilt. It holds the one SDK context of the app.
package jp.line.android.sdk;

import android.content.Context;

public final class LineSdkContextManager {
    private static LineSdkContext sdkContext;

    public static synchronized void initialize(Context context) {
        if (sdkContext == null)
            sdkContext = new LineSdkContext();
    }

    /** Null until initialize has run. */
    public static synchronized LineSdkContext getSdkContext() {
        return sdkContext;
    }
}
