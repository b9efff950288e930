/*
 * Runs the app from start to stop under Robolectric: the Phone rule supplies the app, service and
 * main activity, and the shadows of LocationManager, SensorManager, TelephonyManager and the app
 * are asked what is still registered.
 */
package ru.rennolix.antitow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Phone phone = new Phone();

    /**
     * The app clears ALARM, seeds the track, runs the service, and its worker ticks feed the main screen; the
     * destroyed service lets go of its receivers and listeners; it starts again on a tablet, with no device id.
     */
    @Test
    public void startShowsMainScreenFedByTheService() throws Exception {
        AppSettings settings = new AppSettings(phone.app);
        // ALARM is set before onCreate so the assertion after it shows that startup clears it, not
        // that it was never set.
        settings.setAlarm(true);
        phone.app.onCreate();
        assertFalse(settings.isAlarm());
        assertEquals(EventType.SystemEvent, ((GpsFix) phone.app.points.get(0)).eventType);

        MainActivity main = phone.openMain().get();
        TextView number = main.findViewById(R.id.tvNumber);
        assertEquals(main.getString(R.string.tvNumber) + ": " + main.getString(R.string.tvNumberNeed),
                number.getText().toString());
        TextView auto = main.findViewById(R.id.tvAuto);
        // The text is blanked first, so the check below passes only if a service tick writes it
        // again.
        auto.setText("");
        // The sleep is in real time because the service's worker runs on its own thread;
        // Phone.idle() comes after it and before the text is read.
        Thread.sleep(1500);
        Phone.idle();
        assertEquals(main.getString(R.string.tvAutoOff), auto.getText().toString());
        assertNotNull(main.menuController.findViewById(R.id.lstLeftMenu));

        // The manager is taken from the service before the destroy, so call states can still be
        // pushed through its shadow afterwards.
        TelephonyManager telephony = (TelephonyManager) phone.service.get().getSystemService(Context.TELEPHONY_SERVICE);
        phone.service.destroy();
        assertTrue(shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf((SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
        // Siren is on and the call count is noted, so the off-hook then idle call below would
        // change the count if a call listener outlived the destroy.
        settings.setSiren(true);
        long calls = settings.getCountCalls();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "+79001234567");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "+79001234567");
        assertEquals(calls, settings.getCountCalls());
        assertFalse(shadowOf(phone.app).getRegisteredReceivers().stream()
                .anyMatch(registered -> registered.broadcastReceiver instanceof OutCallReceiver));
        // This start request reaches a destroyed service, so ALARM must stay false.
        LocalBroadcastManager.getInstance(phone.app).sendBroadcast(new Intent("AlarmService").putExtra("ActionTag", "StartAlarm"));
        assertFalse(settings.isAlarm());
        // With no device id, a new AlarmService must still get through create without throwing.
        ShadowPhoneTelephony.deviceId = null;
        phone.service = Robolectric.buildService(AlarmService.class).create();
    }
}
