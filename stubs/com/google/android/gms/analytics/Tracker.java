package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Google Analytics' Tracker (play-services-analytics, which no registry serves): it
 * logs each hit it is given, with the screen name set before it, and sends nothing.
 */
public class Tracker {
    private final Logger logger;
    private final String name;
    private String screenName;

    Tracker(Logger logger, String name) {
        this.logger = logger;
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Uncaught exceptions reach send() through the app's CrashReporter, so this only logs the choice.
     */
    public void enableExceptionReporting(boolean enable) {
        logger.info(name + ": exception reporting " + (enable ? "on" : "off"));
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            // The screen name is added under "screen", while Google's Tracker keeps it as the
            // "&cd" parameter and sends it with each hit.
            hit.put("screen", screenName);
        }
        logger.info(name + " hit, not sent: " + hit);
    }
}
