/*
 * Stand-in for the Tapjoy SDK's Tapjoy: no Tapjoy service on this machine. connect() succeeds
 * (called back later on the main thread, as Tapjoy does); it keeps the key, flags, user and
 * listeners it is given. Placements serve no content (see TJPlacement), so no currency is kept
 * here and a balance request fails.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {

    private static String sGcmSender = null;
    private static String sSdkKey = null;
    private static Hashtable<String, ?> sConnectFlags = null;
    private static boolean sDebugEnabled = false;
    private static int sUserLevel = 0;
    private static String sUserId = null;
    private static Activity sActivity = null;
    private static TJEarnedCurrencyListener sEarnedCurrencyListener = null;

    public static void setGcmSender(String senderId) {
        sGcmSender = senderId;
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        sSdkKey = sdkKey;
        sConnectFlags = connectFlags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectSuccess();
            }
        });
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }

    public static void setUserLevel(int userLevel) {
        sUserLevel = userLevel;
    }

    public static void setUserID(String userId, final TJSetUserIDListener listener) {
        sUserId = userId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSetUserIDSuccess();
            }
        });
    }

    public static void onActivityStart(Activity activity) {
        sActivity = activity;
    }

    public static void onActivityStop(Activity activity) {
        if (sActivity == activity) {
            sActivity = null;
        }
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        sEarnedCurrencyListener = listener;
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
