package com.google.android.gms.analytics;

import android.util.Log;

/**
 * Stands in for Google Analytics' Logger (play-services-analytics, which no registry serves):
 * levels 0 verbose, 1 info, 2 warning (the default), 3 error; messages go to android.util.Log.
 */
public class Logger {
    private int logLevel = 2;

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    /**
     * Only info is here, and it is package-private; the real Logger is a public interface that
     * also declares verbose, warn and error.
     */
    void info(String message) {
        if (logLevel <= 1) {
            Log.i("GAv4", message);
        }
    }
}
