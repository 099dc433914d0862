// Stand-in for the Google Analytics tracker: nothing is sent anywhere; each hit is logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Log.d("Tracker", screenName + " " + params);
    }
}
