/*
 * Stand-in for the Facebook SDK's FacebookSdk: no Facebook service on this machine; it only keeps
 * the application context it is initialized with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext = null;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
