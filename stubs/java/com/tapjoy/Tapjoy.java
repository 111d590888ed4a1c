/*
 * Stand-in for the Tapjoy SDK's Tapjoy: no Tapjoy service on this machine. connect() and
 * setUserID() succeed (called back later on the main thread, as Tapjoy does); the settings and
 * activity reports have nothing to go to. Placements serve no content (see TJPlacement), so no
 * currency is kept here and a balance request fails.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {

    public static void setGcmSender(String senderId) {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectSuccess();
            }
        });
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setUserLevel(int userLevel) {
    }

    public static void setUserID(String userId, final TJSetUserIDListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSetUserIDSuccess();
            }
        });
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    /** No currency is ever earned here, so the listener is never called. */
    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetCurrencyBalanceResponseFailure("no Tapjoy currency on this machine");
            }
        });
    }
}
