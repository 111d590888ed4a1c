package kr.co.valtalio.focusmtsalib;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {

    // The device's ANDROID_ID, sent as puid2.
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The device id as a SHA-256 hex digest, or null when there is no device id.
    public static String getEncryptedDeviceID(Context context) {
        String deviceId = getDeviceID(context);
        if(deviceId == null) {
            return null;
        }
        try {
            StringBuffer sbuffer = new StringBuffer();
            for(byte b : MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes())) {
                sbuffer.append(String.format("%02x", b));
            }
            return sbuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
