/*
 * Stand-in for Google Play services' AdvertisingIdClient: no Google service on this machine;
 * getAdvertisingIdInfo() hands back an advertising id made for this install (random the first
 * time, then kept in this stand-in's own preferences and handed back again).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFERENCES = "ads_identifier_stand_in";
    private static final String KEY_ADVERTISING_ID = "advertising_id";

    public static final class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = pref.getString(KEY_ADVERTISING_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.edit().putString(KEY_ADVERTISING_ID, id).commit();
        }
        return new Info(id);
    }
}
