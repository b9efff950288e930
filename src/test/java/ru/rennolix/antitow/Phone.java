package ru.rennolix.antitow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a phone, as the launcher and the tests need it: Robolectric has created AntiTowApp
 * (its device id comes from ShadowPhoneTelephony); this grants the manifest's permissions, as a phone does
 * at install for the app's target SDK, mounts external storage and starts the AlarmService the app asked for.
 */
final class Phone {
    final AntiTowApp app = (AntiTowApp) RuntimeEnvironment.getApplication();
    final ServiceController<AlarmService> service;

    Phone() throws PackageManager.NameNotFoundException {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
    }

    ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops the service, so that its worker thread ends. */
    void stop() {
        service.destroy();
    }
}
