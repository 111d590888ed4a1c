package kr.co.valtalio.focusmtsalib;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id. It is read on a thread of its own, so getAdid gives null until
 * initialize has got it (ValtalioAwards waits for it).
 */
public class DeviceAdid {

    private static volatile String adid;

    public static void initialize(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getAdid(Context context) {
        return adid;
    }
}
