package kr.co.valtalio.focusmtsalib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

/**
 * Reports the install of an app that an install ad sent the user to. setClick keeps the report
 * under the app's package name until that package is added, then it is sent to INSTALL_URL once.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    private static final String PREFS_NAME = "valtalio_awards_install";

    private static AppInstallReceiver receiver;

    public static void setClick(Context context, String adCode, int adType, String mid, String userId, String googleAdId, String encriptDeviceId, String deviceId, String packageName) {
        StringBuffer sbuffer = new StringBuffer(ValtalioConstants.INSTALL_URL);
        sbuffer.append("?ad_type=").append(adType);
        sbuffer.append("&aid=").append(adCode);
        sbuffer.append("&mid=").append(mid);
        sbuffer.append("&uid=").append(userId);
        sbuffer.append("&adid=").append(googleAdId);
        sbuffer.append("&puid=").append(encriptDeviceId);
        sbuffer.append("&puid2=").append(deviceId);
        sbuffer.append("&pkg=").append(packageName);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(packageName, sbuffer.toString()).apply();

        // Package broadcasts reach only receivers registered at run time, so one is registered
        // with the application for as long as it runs.
        if(receiver == null) {
            receiver = new AppInstallReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String url = preferences.getString(packageName, null);
        if(url != null) {
            preferences.edit().remove(packageName).apply();
            VolleySingleton.getInstance(context.getApplicationContext()).getRequestQueue().add(new StringRequest(Request.Method.GET, url, null, null));
        }
    }
}
