/*
 * Prepares a Robolectric device for each test and tears it down afterwards. before() sets up the
 * app and starts AlarmService, the tests then reach both through the two fields, and after()
 * destroys the service and drops the LocalBroadcastManager singleton. Between those two calls the
 * tests use openMain, registeredLocally and idle. idle drains the main looper, so posted
 * broadcasts and callbacks have run before a test asserts.
 */
package ru.rennolix.antitow;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import com.android.internal.telephony.ISms;

import java.util.Map;

/**
 * The host's part of a phone, as the launcher and the tests need it (a test rule): Robolectric has created AntiTowApp
 * (its device id comes from ShadowPhoneTelephony); this grants the manifest's permissions, as a phone does
 * at install for the app's target SDK, mounts external storage, keeps a battery status (full, on battery), has
 * an SMS service (SmsManager.divideMessage asks it for the SMS subscription) with no SMS sent yet, and starts
 * the AlarmService the app asked for.
 */
final class Phone extends ExternalResource {
    /**
     * Set in before(). The application that tests send broadcasts to and read points from.
     */
    AntiTowApp app;
    /**
     * Controller of the service started in before(). Tests reach the live AlarmService through
     * get(), and after() destroys it through this controller.
     */
    ServiceController<AlarmService> service;

    @Override
    protected void before() throws PackageManager.NameNotFoundException {
        app = (AntiTowApp) RuntimeEnvironment.getApplication();
        // The field is static, so it is reset for every test and a value left by an earlier test
        // does not carry over.
        ShadowPhoneTelephony.deviceId = ShadowPhoneTelephony.DEVICE_ID;
        // Grants exactly the permissions the package info lists as requested, so the app's checks
        // for them pass.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sticky, so a receiver registered later for ACTION_BATTERY_CHANGED still receives this
        // last value. No plug extra is put.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // ISms.Default answers every call with defaults. Only asBinder is overridden, so the
        // registered service has a real Binder.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        // Clears the recorded send, so getLastSentMultipartTextMessageParams reflects only sends
        // made during this test.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        Intent started = shadowOf(app).getNextStartedService();
        // Passing the app's own queued intent keeps its component and extras. create() runs before
        // startCommand (flags 0, startId 1), as on a device.
        service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
    }

    ActivityController<MainActivity> openMain() {
        // setup() runs create, start and resume. idle() then lets whatever MainActivity posted to
        // the main looper run before the caller looks at it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Whether a receiver of this type is still registered with the app's LocalBroadcastManager. */
    boolean registeredLocally(Class<?> type) {
        // Reads the private mReceivers map by reflection. It is keyed by receiver, and an
        // unregistered receiver has no key, so anyMatch turns false once every instance of the
        // type is gone.
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        return receivers.keySet().stream().anyMatch(type::isInstance);
    }

    /**
     * Runs every task already queued on the main looper. LocalBroadcastManager.sendBroadcast
     * delivers through that looper, so tests call this after each broadcast or click.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stops the service, so that its worker thread ends, and ends the process: its LocalBroadcastManager, with
     * the receivers registered in it, goes too.
     */
    @Override
    protected void after() {
        service.destroy();
        // The next test's getInstance then builds a new manager, so receivers registered in one
        // test never get another test's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }
}
