/*
 * Lets GpsStatus listener calls succeed under Robolectric: adding only checks that the calling
 * thread has a looper and returns true, and removing does nothing, so no listener is ever kept or
 * called.
 */
package ru.rennolix.antitow;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * A phone keeps the GpsStatus listener calls working for an app that targets SDK 30 or lower, as this one
 * does; Robolectric refuses them on every API level above 30. As on a phone, the listener gets a handler on the
 * calling thread's looper, so a thread without one throws. No satellite status is fed here.
 */
@Implements(LocationManager.class)
public class ShadowPhoneLocation extends ShadowLocationManager {
    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // The Handler is built only for its check and then dropped, since a Handler made on a
        // thread with no Looper throws.
        new Handler();
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
