/*
 * Stand-in for Google Play services' GoogleAnalytics: no Google service on this machine; it only
 * keeps the trackers it makes and the activities reported to it, and sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance = null;

    private final Context mContext;
    private final List<Tracker> mTrackers = new ArrayList<>();
    private final List<Activity> mStartedActivities = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** configResId is the tracker's XML configuration; the tracker keeps it. */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker(configResId);
        mTrackers.add(tracker);
        return tracker;
    }

    public synchronized void reportActivityStart(Activity activity) {
        mStartedActivities.add(activity);
    }

    public synchronized void reportActivityStop(Activity activity) {
        mStartedActivities.remove(activity);
    }
}
