/*
 * Robolectric tests that steer AlarmService through its fields and local broadcasts, and check
 * what it did through shadows of the SMS manager, notification manager and started activities.
 * elapsedSeconds is pushed forward to skip the start delay or to reach a minute mark. Thread.sleep
 * gives the service's one-second tick time to run. A separate AppSettings on the same application
 * reads and writes the settings that the service and screens use.
 */
package ru.rennolix.antitow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.widget.Button;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    static final String OWNER = "+79001234567";
    @Rule
    public final Phone phone = new Phone();
    AlarmService service;
    AppSettings settings;

    @Before
    public void start() throws Exception {
        service = phone.service.get();
        settings = new AppSettings(phone.app);
        settings.setOwner(OWNER);
    }

    /** The button arms with a countdown, then shows Stop and the notification; tapping it disarms, once. */
    @Test
    public void buttonArmsAndNotificationTapDisarms() throws Exception {
        ActivityController<MainActivity> main = phone.openMain();
        Button button = main.get().findViewById(R.id.btStartStop);
        button.performClick();
        Phone.idle();
        assertTrue(settings.isAlarm());
        assertTrue(button.getText().toString().startsWith(main.get().getString(R.string.btStart_Starting) + " - "));
        // One second before getTimeStart, so the next tick ends the arming countdown and the
        // button text switches to Stop.
        service.elapsedSeconds = settings.getTimeStart() - 1;
        Thread.sleep(1500);
        Phone.idle();
        assertEquals(main.get().getString(R.string.btStart_Stop), button.getText().toString());
        // Notification 101 appears once armed; its content intent is what a tap would deliver to
        // MainActivity.
        Intent tapped = shadowOf(notifications().getNotification(101).contentIntent).getSavedIntent();
        main.newIntent(tapped);
        Phone.idle();
        assertFalse(settings.isAlarm());
        assertNull(notifications().getNotification(101));
        // A new MainActivity built from the same intent after re-arming must not disarm again on
        // resume, so the tap acts only once.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, tapped).setup();
        arm();
        opened.pause().resume();
        Phone.idle();
        assertTrue(settings.isAlarm());
    }

    /** Armed and past the start delay, a shake past Balls sets the siren, texts the location and calls the owner. */
    @Test
    public void motionTextsLocationAndCallsOwner() {
        settings.setCall(true);
        arm();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(55.75);
        location.setLongitude(37.62);
        // A known fix lets the SMS carry a map link built from it: 55.75 and 37.62 print with six
        // decimals as 55.750000,37.620000.
        service.onLocationChanged(location);
        // A single reading of 100 on x is enough to set off the armed alarm here.
        shake(100);
        assertTrue(settings.isSiren());
        assertEquals(OWNER, sms().getDestinationAddress());
        assertTrue(String.join("", sms().getParts()).contains("google.com/maps/place/55.750000,37.620000"));
        Intent call = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(OWNER, call.getData().getSchemeSpecificPart());
    }

    /** With the timer on and the car standing, the countdown's end arms the alarm with its notification; the worker ticks on. */
    @Test
    public void autoparkArmsAtCountdownEnd() throws Exception {
        service.countdownSeconds = 1;
        settings.setTimer(true);
        Thread.sleep(1500);
        Phone.idle();
        assertTrue(settings.isAlarm());
        assertNotNull(notifications().getNotification(101));
        int ticks = service.elapsedSeconds;
        Thread.sleep(1100);
        assertTrue(service.elapsedSeconds > ticks);
    }

    /** The minute tick texts the owner when the level fell to 10 %, and stops the alarm at 1 %. */
    @Test
    public void lowBatteryTextsOwnerThenStopsAlarm() throws Exception {
        settings.setSmsLevel(11);
        battery(10);
        // 59 makes the next tick the 60th second, the minute mark that checks the battery, with
        // the level at 10 below the threshold of 11.
        service.elapsedSeconds = 59;
        Thread.sleep(1500);
        assertEquals(OWNER, sms().getDestinationAddress());
        assertTrue(String.join("", sms().getParts()).contains(phone.app.getString(R.string.LowBattery) + " (10%)"));
        arm();
        battery(1);
        // 119 makes the next tick land on the second minute mark, now with the level at 1.
        service.elapsedSeconds = 119;
        Thread.sleep(1500);
        assertFalse(settings.isAlarm());
    }

    /** Rule: only changes above the sensitivity add to the sum, and the start delay holds the alarm off. */
    @Test
    public void motionCountsAboveSensitivityAfterStartDelay() {
        // The alarm flag is set directly, and elapsedSeconds starts at 0, so only the shake sum is
        // under test at first.
        settings.setAlarm(true);
        settings.setAccuracy(9f);
        service.sensitivity = 9f;
        shake(10);
        // At 9, a reading of 10 adds nothing; at 8, the same reading adds more than 8.
        assertEquals(0f, service.shakeSum, 0f);
        settings.setAccuracy(8f);
        service.sensitivity = 8f;
        shake(10);
        assertTrue(service.shakeSum > 8f);
        // At 0 the start delay is still running, so a big shake leaves the siren off; at 100 the
        // same shake sets it.
        service.elapsedSeconds = 0;
        shake(100);
        assertFalse(settings.isSiren());
        service.elapsedSeconds = 100;
        shake(100);
        assertTrue(settings.isSiren());
    }

    /** Rules: SENDSMS off or max-sms reached sends no SMS, CALL off or maxcall reached places no call, one SMS per alarm. */
    @Test
    public void smsAndCallKeepTheirLimits() {
        settings.setSendSms(false);
        arm();
        // This shake happens with SMS off; the null check below covers it as well as the next
        // shake, since nothing is sent in between.
        shake(100);
        settings.setSendSms(true);
        settings.setCountSms(settings.getMaxSms());
        settings.setCall(true);
        settings.setCountCalls(settings.getMaxCall());
        // Both counters sit at their maximum, so neither an SMS nor a call may go out.
        shake(100);
        assertNull(sms());
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        settings.setCall(false);
        settings.setCountSms(0);
        // With the SMS count back at 0, one SMS is sent; after the record is cleared, a second
        // shake in the same alarm sends none.
        shake(100);
        assertNotNull(sms());
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        shake(100);
        assertNull(sms());
    }

    /**
     * Arms through the StartAlarm local broadcast and idles so the receiver runs. It then sets
     * elapsedSeconds to 100 to be past the start delay.
     */
    private void arm() {
        Intent intent = new Intent("AlarmService");
        intent.putExtra("ActionTag", "StartAlarm");
        LocalBroadcastManager.getInstance(phone.app).sendBroadcast(intent);
        Phone.idle();
        service.elapsedSeconds = 100;
    }

    /**
     * Feeds one accelerometer event straight to the service's sensor listener, with the value on x
     * and 0 on y and z.
     */
    private void shake(float x) {
        service.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {x, 0, 0}).build());
    }

    /**
     * A sticky broadcast stays available to later receivers; with scale 100, the level reads as a
     * percentage.
     */
    private void battery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_PRESENT, true);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        phone.app.sendStickyBroadcast(intent);
    }

    private ShadowSmsManager.TextMultipartParams sms() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
