/*
 * Application subclass that sets up MultiDex, the IVJAPI SDK and the Facebook SDK at process
 * start. It keeps a static reference to itself between onCreate and onTerminate. It lazily builds
 * one Google Analytics tracker unless the default locale is zh_CN. It also holds a position and
 * URL pair in static fields, so every caller sees the same values.
 */
package com.ixleren.theseoulawards.Application;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.fingermobi.vj.listener.IVJAPI;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixleren.theseoulawards.R;

import java.util.Locale;

public class GlobalApplication extends MultiDexApplication {

    /**
     * Volatile so other threads see the assignment made in onCreate and the clearing in
     * onTerminate.
     */
    private static volatile GlobalApplication instance = null;

    private Tracker mTracker;

    public static  Activity currentActivity = null;

    /**
     * Static, so the instance setters below write one class-wide value. The defaults are 0 and
     * null until a setter runs.
     */
    private static int INT_NewPosition = 0;
    private static String STR_NewUrl  = null;

    /**
     * Gets the default {@link Tracker} for this application.
     * Not created for the ZH_CN locale.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // For a zh_CN locale the tracker is never created, so this returns null and callers must
        // handle that.
        if(!Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) {
            if (mTracker == null) {
                Log.d("nh", "tracker enabled");
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

                mTracker = analytics.newTracker(R.xml.analytics_tracker);
            }
        }

        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        IVJAPI.applicationInit(this);

        FacebookSdk.sdkInitialize(getApplicationContext());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        instance = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the secondary dex files are loaded before onCreate or
        // any SDK code runs.
        MultiDex.install(this);
    }

    public int getNewPosition() {
        return INT_NewPosition;
    }

    public void setNewPosition(int INT_NewPosition) {
        this.INT_NewPosition = INT_NewPosition;
    }

    public String getNewUrl() {
        return STR_NewUrl;
    }

    public void setNewUrl(String STR_NewUrl) {
        this.STR_NewUrl = STR_NewUrl;
    }

}
