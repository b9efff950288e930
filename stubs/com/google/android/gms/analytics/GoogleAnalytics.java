package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stands in for Google Analytics' GoogleAnalytics (play-services-analytics, which no registry
 * serves): it hands out its Logger and Trackers; nothing is ever sent.
 */
public class GoogleAnalytics {
    private final Context context;
    private final Logger logger = new Logger();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Each call builds a new instance, unlike Google Analytics, which returns one shared
        // instance.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * A tracker named in the log after its configuration resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(logger, context.getResources().getResourceEntryName(configResId));
    }
}
