/*
 * Stand-in for the fingermobi VJ SDK's IVJAPI: no fingermobi service on this machine; it only keeps
 * the application it is initialized with.
 */
package com.fingermobi.vj.listener;

import android.content.Context;

public class IVJAPI {

    private static Context applicationContext = null;

    public static synchronized void applicationInit(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
