/*
 * Stand-in for Google Analytics (Google Play services), which no registry serves at a version that
 * fits the support library: only the members the app calls. There is no analytics service here:
 * hits go to the log. See README, "stubs/".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Sends hits for one tracking id; the screen name set last goes with every later hit. */
public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    public Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        hit.put("&tid", mTrackingId);
        Log.d("Analytics", hit.toString());
    }
}
