// Stand-in for the LINE SDK: the sign-in service is not rebuilt. Each listener is told on the Looper of
// the thread that added it, once the login has ended.
package jp.line.android.sdk.login;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {
    public enum Progress { STARTED, SUCCESS, CANCELED, FAILED }

    private Progress progress = Progress.STARTED;
    private AccessToken accessToken;
    private final List<Runnable> deliveries = new ArrayList<Runnable>();

    public synchronized Progress getProgress() {
        return progress;
    }

    public synchronized AccessToken getAccessToken() {
        return accessToken;
    }

    public synchronized void addFutureListener(final LineLoginFutureListener listener) {
        final Handler handler = new Handler(Looper.myLooper());
        Runnable delivery = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        listener.loginComplete(LineLoginFuture.this);
                    }
                });
            }
        };
        if (progress == Progress.STARTED)
            deliveries.add(delivery);
        else
            delivery.run();
    }

    synchronized void end(Progress progress, AccessToken accessToken) {
        this.progress = progress;
        this.accessToken = accessToken;
        for (Runnable delivery : deliveries)
            delivery.run();
        deliveries.clear();
    }
}
