/*
 * Stand-in for the Naver login SDK's OAuthLoginHandler: no Naver service on this machine; a
 * main-thread Handler whose message tells run() whether the login succeeded.
 */
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class OAuthLoginHandler extends Handler {

    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        run(msg.what == 1);
    }

    public abstract void run(boolean success);
}
