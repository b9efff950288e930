package ru.rennolix.antitow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Phone phone = new Phone();

    /** Job 1: the app clears ALARM, seeds the track, runs the service, and its worker ticks feed the main screen. */
    @Test
    public void startShowsMainScreenFedByTheService() throws Exception {
        AppSettings settings = new AppSettings(phone.app);
        settings.setAlarm(true);
        phone.app.onCreate();
        assertFalse(settings.isAlarm());
        assertEquals(EventType.SystemEvent, ((GpsFix) phone.app.points.get(0)).eventType);

        MainActivity main = phone.openMain().get();
        TextView number = main.findViewById(R.id.tvNumber);
        assertEquals(main.getString(R.string.tvNumber) + ": " + main.getString(R.string.tvNumberNeed),
                number.getText().toString());
        TextView auto = main.findViewById(R.id.tvAuto);
        auto.setText("");
        Thread.sleep(1500);
        Phone.idle();
        assertEquals(main.getString(R.string.tvAutoOff), auto.getText().toString());
        assertNotNull(main.menuController.findViewById(R.id.lstLeftMenu));
    }
}
