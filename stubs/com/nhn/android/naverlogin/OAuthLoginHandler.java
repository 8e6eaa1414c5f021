// Stand-in for the Naver login SDK: the sign-in service is not rebuilt. The handler runs on the Looper
// of the thread that made it.
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Message;

public abstract class OAuthLoginHandler extends Handler {
    public abstract void run(boolean success);

    @Override
    public void handleMessage(Message msg) {
        run(msg.what == 1);
    }
}
