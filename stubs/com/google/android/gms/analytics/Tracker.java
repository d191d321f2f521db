// Stand-in for Google Play services' analytics Tracker (com.google.android.gms.analytics.Tracker).
// Hits are written to the log with the current screen name; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " [" + screenName + "] " + hit);
    }
}
