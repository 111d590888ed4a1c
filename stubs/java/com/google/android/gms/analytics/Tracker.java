/*
 * Stand-in for Google Play services' analytics Tracker: no Google service on this machine; it keeps
 * the screen name and the hits it is given instead of sending them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final int mConfigResId;
    private String mScreenName = null;
    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker(int configResId) {
        mConfigResId = configResId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /** Keeps the hit, with the current screen name ("&cd") added as the real tracker does. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (mScreenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", mScreenName);
        }
        mHits.add(hit);
    }
}
