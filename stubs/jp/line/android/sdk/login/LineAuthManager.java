// Stand-in for the LINE SDK: the sign-in service and the LINE app's login screen are not rebuilt. A login
// stays pending until endLogin, which a run or a test calls as the user would answer that screen.
package jp.line.android.sdk.login;

import android.app.Activity;

import jp.line.android.sdk.model.AccessToken;

public class LineAuthManager {
    private LineLoginFuture login;

    /** Opens the login, or gives the one already under way, until logout. */
    public synchronized LineLoginFuture login(Activity activity) {
        if (login == null)
            login = new LineLoginFuture();
        notifyAll();
        return login;
    }

    /**
     * Ends the pending login, once opened (waiting up to 5 s for that): SUCCESS with the user's token, or
     * CANCELED or FAILED with none.
     */
    public synchronized void endLogin(LineLoginFuture.Progress progress, AccessToken accessToken)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (login == null && System.currentTimeMillis() < end)
            wait(Math.max(1, end - System.currentTimeMillis()));
        login.end(progress, accessToken);
    }

    public synchronized void logout() {
        login = null;
    }
}
