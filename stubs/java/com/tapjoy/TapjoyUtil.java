/*
 * Stand-in for the Tapjoy SDK's TapjoyUtil: no Tapjoy service on this machine; runs the app's code
 * on the main thread, at once when already there.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TapjoyUtil {

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
