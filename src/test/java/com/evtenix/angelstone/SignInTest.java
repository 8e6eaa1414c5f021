/*
 * Drives the Google Play, LINE and Naver sign-in entry points and the Growthy calls the way
 * Unity's scripts would, reading every outcome as a message to the game or a log line. Sign-in
 * results can arrive later, so the tests wait with UnityHost.awaitMessages instead of reading
 * messages at once. Each test starts with the plugins' static clients and managers cleared. The
 * LINE and Naver logins are settled by calling endLogin, which plays the user's side of the login
 * screen.
 */
package com.evtenix.angelstone;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.evtenix.UnityHost;
import com.nhn.android.naverlogin.OAuthLogin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture.Progress;
import jp.line.android.sdk.model.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The auth-token scope used by the Google Play calls; both the stored token and the expected
     * error message use it.
     */
    private static final String GAMES_SCOPE = "oauth2:https://www.googleapis.com/auth/games";
    private Activity activity;

    @Before
    public void launch() throws Exception {
        activity = UnityHost.launch();
        // What earlier tests left in the plugin's static state.
        GooglePlayPlugin._google_api_client = null;
        // The before-init tests need these to be empty, and nulling them makes Init and Login
        // build them again.
        ReflectionHelpers.setStaticField(LineSdkContextManager.class, "sdkContext", null);
        ReflectionHelpers.setStaticField(LineLogin.class, "mGrowthyManager", null);
        NaverLogin.mOAuthLoginInstance = null;
    }

    private Account addGoogleAccount() {
        // A com.google account added to the AccountManager shadow is what lets RequestAccountName
        // report a name.
        Account account = new Account("player@example.com", "com.google");
        shadowOf(AccountManager.get(activity)).addAccount(account);
        return account;
    }

    @Test
    public void googlePlayConnectsThenGivesTheToken() throws Exception {
        // The token is stored for the games scope only, so the lookup has to use that exact scope.
        AccountManager.get(activity).setAuthToken(addGoogleAccount(), GAMES_SCOPE, "token-1");

        // The first request connects and reports only the account name; the second, on the
        // connected client, reports the token.
        GooglePlayPlugin.RequestAccountName();
        assertEquals(asList("GooglePlayGamesReceiver.OnAccountName: player@example.com"), UnityHost.awaitMessages(1));
        GooglePlayPlugin.RequestAccountName();
        assertEquals("GooglePlayGamesReceiver.OnAccessToken: token-1", UnityHost.awaitMessages(2).get(1));
        // After Disconnect, the next request starts over and reports the name again rather than
        // the token.
        GooglePlayPlugin.Disconnect();
        GooglePlayPlugin.RequestAccountName();
        assertEquals("GooglePlayGamesReceiver.OnAccountName: player@example.com", UnityHost.awaitMessages(3).get(2));
    }

    @Test
    public void googlePlayWithoutAnAccountOrATokenReportsTheError() throws Exception {
        GooglePlayPlugin.RequestAccountName();
        // With no account, the only message is a connection error with code 4.
        assertEquals(asList("GooglePlayGamesReceiver.OnError: ConnectionFailed 4"), UnityHost.awaitMessages(1));
        addGoogleAccount();
        GooglePlayPlugin.RequestAccountName();
        // Waiting for the second message puts the third request after the connection has been
        // made.
        UnityHost.awaitMessages(2);
        GooglePlayPlugin.RequestAccountName();
        // With an account but no stored token, the token step fails, and the error names the
        // account and the scope.
        assertEquals("GooglePlayGamesReceiver.OnError: Failed to GetAccessToken: no token for player@example.com in scope "
                + GAMES_SCOPE, UnityHost.messages().get(2));
    }

    @Test
    public void lineLoginSendsTheUserIdThenTheToken() throws Exception {
        LineLogin.Init_linegame();
        LineLogin.Login_linegame();
        // The auth manager comes from the SDK context that Init_linegame set up, and endLogin
        // settles the pending login.
        LineAuthManager authManager = LineSdkContextManager.getSdkContext().getAuthManager();
        authManager.endLogin(Progress.SUCCESS, new AccessToken("mid-1", "token-1"));
        // On success the user id, mid-1, is sent before the token.
        assertEquals(asList("LineReceiver.OnUserID: mid-1", "LineReceiver.OnLogin: token-1"), UnityHost.awaitMessages(2));

        LineLogin.Logout_linegame();
        // A fresh login that reports STARTED is how these tests see that the user was logged out.
        assertEquals(Progress.STARTED, authManager.login(activity).getProgress());
    }

    @Test
    public void lineLoginThatDoesNotSucceedReportsItAndLogsOut() throws Exception {
        LineLogin.Init_linegame();
        final LineAuthManager authManager = LineSdkContextManager.getSdkContext().getAuthManager();
        BooleanSupplier loggedOut = new BooleanSupplier() {
            public boolean getAsBoolean() {
                return authManager.login(activity).getProgress() == Progress.STARTED;
            }
        };
        LineLogin.Login_linegame();
        authManager.endLogin(Progress.CANCELED, null);
        // CANCELED is reported by name, while FAILED gives a generic Login Error.
        assertEquals(asList("LineReceiver.OnError: Login CANCELED"), UnityHost.awaitMessages(1));
        // The logout may land later, so the test polls for it rather than checking at once.
        UnityHost.await(loggedOut);
        assertEquals(true, loggedOut.getAsBoolean());

        LineLogin.Login_linegame();
        authManager.endLogin(Progress.FAILED, null);
        assertEquals("LineReceiver.OnError: Login Error", UnityHost.awaitMessages(2).get(1));
        UnityHost.await(loggedOut);
        assertEquals(true, loggedOut.getAsBoolean());
    }

    @Test
    public void lineLoginBeforeInitFails() {
        LineLogin.Login_linegame();
        // Without Init_linegame, the error is sent at once, so no wait is needed.
        assertEquals(asList("LineReceiver.OnError: Init Fail"), UnityHost.messages());
    }

    @Test
    public void growthyStartsAndStopsOnlyOnceMadeForTheUser() {
        // Before Login_Growthy there is no manager, so start and stop log nothing.
        LineLogin.Start_Growthy();
        LineLogin.Stop_Growthy();
        assertEquals(Collections.emptyList(), UnityHost.logs("Growthy"));

        // Login_Growthy makes the manager for the user and the login type; after that, start and
        // stop log each call in call order.
        LineLogin.Login_Growthy("user-1", 2);
        LineLogin.Stop_Growthy();
        LineLogin.Start_Growthy();
        assertEquals(asList("manager for user-1 (login type 2)", "start user-1", "stop user-1", "start user-1"),
                UnityHost.logs("Growthy"));
    }

    @Test
    public void naverLoginGivesTheTokenThatTheApiTakes() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back below for the request URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/me", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The handler echoes the Authorization header, so the body shows which header
                // Request_naver sent.
                byte[] body = ("profile for " + exchange.getRequestHeaders().getFirst("Authorization")).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            NaverLogin.Init_naver("client-id", "client-secret", "client-name", "callback");
            NaverLogin.Login_naver();
            OAuthLogin.getInstance().endLogin("token-1", null, null);
            assertEquals(asList("NaverReceiver.OnLogin: token-1"), UnityHost.awaitMessages(1));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/me";
            // Request_naver must send the token as a Bearer header and return the response body as
            // text.
            assertEquals("profile for Bearer token-1", NaverLogin.Request_naver("token-1", url));

            NaverLogin.Logout_naver();
            // After logout, the SDK needs a new login.
            assertEquals(OAuthLogin.State.NEED_LOGIN, OAuthLogin.getInstance().getState(activity));
        } finally {
            // stop(0) shuts the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void naverLoginThatFailsReportsAndShowsTheError() throws Exception {
        NaverLogin.Init_naver("client-id", "client-secret", "client-name", "callback");
        NaverLogin.Login_naver();
        // A failed login carries no token, only an error code and a description, and both appear
        // in the reply.
        OAuthLogin.getInstance().endLogin(null, "user_cancel", "cancelled by the user");
        String error = "errorCode:user_cancel, errorDesc:cancelled by the user";
        assertEquals(asList("NaverReceiver.OnError: " + error), UnityHost.awaitMessages(1));
        // The same text is also shown to the user as a toast.
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void naverBeforeInitFails() {
        NaverLogin.Login_naver();
        // Before Init_naver, Request_naver gives an empty result, and each of the two calls sends
        // its own Init Fail error.
        assertEquals("", NaverLogin.Request_naver("token-1", "http://127.0.0.1:9/me"));
        assertEquals(asList("NaverReceiver.OnError: Init Fail", "NaverReceiver.OnError: Init Fail"), UnityHost.messages());
    }
}
