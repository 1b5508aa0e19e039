/*
 * Application class with multidex support that builds one Google Analytics tracker, with
 * advertising-ID collection on, the first time it is asked for and returns that same tracker
 * afterwards.
 */
package com.app.application;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppApplication extends MultiDexApplication {

    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-00000000-0");
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

}
