// Stand-in for the LINE SDK: the sign-in service is not rebuilt.
package jp.line.android.sdk;

import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {
    private final LineAuthManager authManager = new LineAuthManager();

    public LineAuthManager getAuthManager() {
        return authManager;
    }
}
