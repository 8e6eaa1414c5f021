// Stand-in for the LINE SDK: the sign-in service is not rebuilt.
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}
