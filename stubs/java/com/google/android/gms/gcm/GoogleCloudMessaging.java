/*
 * Stand-in for Google Play services' GoogleCloudMessaging: no Google push service on this machine;
 * register() hands back a registration id made for this install (random the first time, then kept
 * in this stand-in's own preferences and handed back again). No message is ever pushed.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFERENCES = "gcm_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public synchronized String register(String... senderIds) throws IOException {
        SharedPreferences pref = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String regId = pref.getString(KEY_REGISTRATION_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            pref.edit().putString(KEY_REGISTRATION_ID, regId).commit();
        }
        return regId;
    }
}
