// Stand-in for Google Play services' GoogleAuthUtil: the sign-in service is not rebuilt. A token is the
// one that the device's AccountManager holds for the Google account and scope.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    /**
     * Never contacts a server; Play services fetches tokens and can throw GoogleAuthException.
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        String token = AccountManager.get(context).peekAuthToken(new Account(accountName, "com.google"), scope);
        if (token == null)
            throw new IOException("no token for " + accountName + " in scope " + scope);
        return token;
    }
}
