package com.core.adnsdk;

import android.content.Context;

abstract class TrackingHandler {
    /**
     * TrackingManager calls the process and record methods only for URLs this returns true for.
     */
    public abstract boolean accepts(String trackingUrl);

    /*
     * Process tracking url (impression)
     */
    public abstract String processImpression(Context context, String trackingUrl);

    /*
     * Process tracking url (click)
     */
    public abstract String processClick(Context context, String trackingUrl);

    /*
     * Record impression for the tracking url
     */
    public abstract boolean recordImpression(Context context, String trackingUrl);

    /*
     * Record click for the tracking url
     */
    public abstract boolean recordClick(Context context, String trackingUrl);
}
