/*
 * Stand-in for Google Play services' analytics Tracker: no Google service on this machine, so the
 * screen name and the hits it is given go nowhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
