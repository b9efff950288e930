/*
 * Renders the app's main screen to a PNG without a device. main stores the output path in a system
 * property and runs launch through JUnitCore under Robolectric. It prints failure traces and exits
 * with 0 on success or 1 on failure.
 */
package ru.rennolix.antitow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric is the phone. Creates the app, starts its service, resumes MainActivity, idles the
 * main looper, writes a PNG of the main screen to the path given and stops the service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Phone phone = new Phone();
        // before and after are called by hand, because here Phone is a local variable and not a
        // rule.
        phone.before();
        View screen = phone.openMain().get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        phone.after();
    }

    public static void main(String[] args) {
        // A system property reaches the test's copy of this class in Robolectric's sandbox.
        System.setProperty("screenshot", args[0]);
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "Main screen: " + args[0] : "Start failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
