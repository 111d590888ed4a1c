/*
 * Stand-in for the fingermobi VJ SDK's IVJAPI: no fingermobi service on this machine, so there is
 * nothing to initialize.
 */
package com.fingermobi.vj.listener;

import android.content.Context;

public class IVJAPI {

    public static void applicationInit(Context context) {
    }
}
