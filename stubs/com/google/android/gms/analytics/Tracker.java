// Stand-in for Google Analytics' Tracker, an analytics service; not the real thing. It keeps what
// it is given and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {

    private final String mTrackingId;
    private boolean mAdvertisingIdCollection;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        mAdvertisingIdCollection = enable;
    }

    public boolean isAdvertisingIdCollection() {
        return mAdvertisingIdCollection;
    }
}
