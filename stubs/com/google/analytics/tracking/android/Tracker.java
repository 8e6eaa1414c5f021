// Stand-in for Google Analytics' Tracker: the tracking service is not rebuilt; it logs what it is told.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    public void setCampaign(String campaign) {
        Log.i(EasyTracker.TAG, "setCampaign " + campaign);
    }
}
