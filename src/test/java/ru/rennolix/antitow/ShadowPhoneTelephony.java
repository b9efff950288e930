/*
 * Answers getDeviceId for every TelephonyManager from the static deviceId, so one assignment to
 * that field changes the answer for all instances at once.
 */
package ru.rennolix.antitow;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The phone's own device id, the same from every context's TelephonyManager as on a phone (Robolectric
 * keeps one per TelephonyManager instance). Not one of the ids that AppSettings.isPro lists.
 */
@Implements(TelephonyManager.class)
public class ShadowPhoneTelephony extends ShadowTelephonyManager {
    static final String DEVICE_ID = "356938035643809";
    /** null plays a tablet, which has no telephony and so no device id. */
    static String deviceId = DEVICE_ID;

    @Implementation
    @Override
    protected String getDeviceId() {
        // The field is static and nothing in this class resets it, so a value a test assigns holds
        // until something assigns it again.
        return deviceId;
    }
}
