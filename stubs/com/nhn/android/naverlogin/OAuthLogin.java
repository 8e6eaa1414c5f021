// Stand-in for the Naver login SDK: the sign-in service and its login screen are not rebuilt. A login
// stays pending until endLogin, which a run or a test calls as the user would answer that screen;
// requestApi makes the real authorised HTTP request.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OAuthLogin {
    private static final String TAG = "OAuthLogin";
    private static final OAuthLogin instance = new OAuthLogin();

    public enum State { NEED_INIT, NEED_LOGIN, OK }

    public static class ErrorCode {
        private final String code;

        ErrorCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private String clientId;
    private String accessToken;
    private String lastErrorCode = "NONE";
    private String lastErrorDesc = "";
    private OAuthLoginHandler loginHandler;

    public static OAuthLogin getInstance() {
        return instance;
    }

    /** There is no Naver app to send to the market for. */
    public void setMarketLinkWorking(boolean working) {
    }

    /**
     * Keeps only the client id; the secret, name and callback intent, which the Naver SDK uses for
     * its token requests, are ignored.
     */
    public synchronized void init(Context context, String clientId, String clientSecret, String clientName,
                                  String callbackIntent) {
        this.clientId = clientId;
    }

    public synchronized State getState(Context context) {
        return clientId == null ? State.NEED_INIT : accessToken == null ? State.NEED_LOGIN : State.OK;
    }

    /**
     * Opens no screen, unlike the Naver SDK: the handler is kept, and any endLogin waiting for it
     * is woken.
     */
    public synchronized void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        loginHandler = handler;
        notifyAll();
    }

    /**
     * Ends the login once its screen is open: with an access token, or, where that is null, with the
     * error code and description.
     */
    public synchronized void endLogin(String accessToken, String errorCode, String errorDesc)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (loginHandler == null && System.currentTimeMillis() < end)
            wait(Math.max(1, end - System.currentTimeMillis()));
        this.accessToken = accessToken;
        lastErrorCode = accessToken == null ? errorCode : "NONE";
        lastErrorDesc = accessToken == null ? errorDesc : "";
        loginHandler.sendEmptyMessage(accessToken == null ? 0 : 1);
        loginHandler = null;
    }

    public synchronized String getAccessToken(Context context) {
        return accessToken;
    }

    public synchronized ErrorCode getLastErrorCode(Context context) {
        return new ErrorCode(lastErrorCode);
    }

    public synchronized String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    /** GETs url with the access token as bearer and gives the body, or null where the request fails. */
    public String requestApi(Context context, String accessToken, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "requestApi " + url, e);
            return null;
        }
    }

    public synchronized void logout(Context context) {
        accessToken = null;
    }
}
