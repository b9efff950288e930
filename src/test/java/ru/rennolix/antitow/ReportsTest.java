/*
 * Tests the trip recording and report flow. GPS fixes and local broadcasts drive the running
 * AlarmService; StopAlarm writes an HTML report into the app directory; ReportsAct and
 * ReportActivity list, show, share and delete such files. Every test gets a fresh Phone rule, and
 * each step is followed by Phone.idle so that queued broadcasts are handled. report() writes
 * placeholder files whose names carry the date, time, guarded time and metres that the list
 * parses. Two tests cover pure rules: AppUtils.encodeTrack, and the round trip from
 * generateReport's file name to the list rows.
 */
package ru.rennolix.antitow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Runs before every test, so each one starts with AlarmService created and started.
     */
    @Rule
    public final Phone phone = new Phone();

    /** Armed, GPS fixes drive the taxometer and track events; StopAlarm writes the report and opens it. */
    @Test
    public void trackIsRecordedAndReportedOnStop() throws Exception {
        List<String> events = new ArrayList<>();
        // Records, in order, the ActionTag of each broadcast the app sends on its AntiTowApp
        // channel, for comparison with the expected event sequence.
        LocalBroadcastManager.getInstance(phone.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("ActionTag"));
            }
        }, new IntentFilter("AntiTowApp"));
        // Arms through the service's local AlarmService channel. StartAlarm is therefore the first
        // recorded event.
        command("StartAlarm");
        // Each row is latitude, longitude and speed in m/s. The rows are a start fix, a moving fix
        // about 1.3 km away, a stop at that spot, and a restart there.
        double[][] track = {{55.75, 37.61, 0}, {55.76, 37.62, 10}, {55.76, 37.62, 0}, {55.76, 37.62, 10}};
        for (int i = 0; i < track.length; i++) {
            // The wait is 1000 minus the current millisecond of the second, e.g. 350 ms at x.650,
            // so fixes 2 and 3 each land in a fresh second.
            if (i >= 2) {
                // The stop and the restart each come in a later second, as a phone's fixes do.
                Thread.sleep(1000 - System.currentTimeMillis() % 1000);
            }
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(track[i][0]);
            location.setLongitude(track[i][1]);
            location.setSpeed((float) track[i][2]);
            // Calls the service's listener directly, in place of the location manager. The idle
            // that follows delivers its broadcasts before the next fix.
            phone.service.get().onLocationChanged(location);
            Phone.idle();
        }
        float[] step = new float[1];
        // Only fix 0 to fix 1 changes position; fixes 2 and 3 repeat fix 1's spot. The taxometer
        // must therefore equal this one distance, truncated to whole metres, the same value the
        // report name carries.
        Location.distanceBetween(55.75, 37.61, 55.76, 37.62, step);
        int metres = (int) step[0];
        assertEquals(metres, (int) new AppSettings(phone.app).getTaxometer());
        assertEquals(Arrays.asList("StartAlarm", "newLocation", "StartMove", "StopMarker", "newLocation", "StartMove"), events);
        // There are as many points as events were broadcast. Index 3 is read as the stop and index
        // 5 as the restart.
        assertEquals(6, phone.app.points.size());
        GpsFix stop = (GpsFix) phone.app.points.get(3);
        assertEquals(55.76, stop.latitude, 1e-9);
        // The stop label holds the difference of the two timestamps followed by the secs string.
        long stopped = ((GpsFix) phone.app.points.get(5)).timestamp - stop.timestamp;
        assertEquals(phone.app.getString(R.string.evtStopped, stopped + phone.app.getString(R.string.secs)), stop.label);

        // Disarming writes the report and starts an activity with the report action, passing the
        // file path in the file extra.
        command("StopAlarm");
        Intent opened = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("ru.rennolix.antitow.report", opened.getAction());
        File file = new File(opened.getStringExtra("file"));
        assertEquals(AppUtils.getAppDirectory(), file.getParentFile());
        // The single-digit field fits the few seconds this test stays armed. The last field must
        // be the taxometer's metres.
        assertTrue(file.getName(), file.getName().matches("report-\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d_\\d_" + metres + "\\.html"));
        String html = AppUtils.readStream(new FileInputStream(file));
        // Also checks that readStream joins the parts of a chained stream with nothing added
        // between them.
        assertEquals("<p></p>", AppUtils.readStream(new SequenceInputStream(
                new ByteArrayInputStream("<p>".getBytes()), new ByteArrayInputStream("</p>".getBytes()))));
        assertTrue(html.contains(phone.app.getString(R.string.evtStartAlarm)));
        assertTrue(html.contains(phone.app.getString(R.string.evtNoGeoData)));
        // Template placeholders must all be replaced; a leftover one would show in the report as
        // text.
        assertFalse(html.contains("%REPORT-TABLE%") || html.contains("%s"));
    }

    /** The list groups reports by day, newest first; select-all and a confirmed delete remove them; close. */
    @Test
    public void reportsListSelectsAllAndDeletes() {
        // Three files over two days. The list must put the later day first, with a #-prefixed
        // header string before each day's file names, newest first within a day.
        File old = report("report-2024-05-01_10-15_30_100.html");
        File mid = report("report-2024-05-01_12-30_125_1234.html");
        File last = report("report-2024-05-02_09-05_45_20.html");
        ReportsAct act = Robolectric.buildActivity(ReportsAct.class).setup().get();
        ListView list = act.findViewById(R.id.lstReports);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("#Thu, 2 May", last.getName(), "#Wed, 1 May", mid.getName(), old.getName()), shown);

        act.findViewById(R.id.ibtSelectAll).performClick();
        // Select-all checks every position, headers included: two headers plus three files gives
        // 5.
        assertEquals(5, ((ReportAdapter) list.getAdapter()).getCheckedPositions().size());
        act.findViewById(R.id.ibtDeleteSelected).performClick();
        // Delete asks first. Only the positive button removes the files, and the idle lets the
        // list reload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(old.exists() || mid.exists() || last.exists());
        // Zero means the day headers went away along with their files.
        assertEquals(0, list.getAdapter().getCount());

        act.findViewById(R.id.ibtClose).performClick();
        assertTrue(act.isFinishing());
    }

    /** A tapped report (or one opened by its URI) shows in the WebView, shares as text/html, and a confirmed delete reloads the list. */
    @Test
    public void reportIsShownSharedAndDeleted() {
        File file = report("report-2024-05-02_09-05_45_20.html");
        ReportsAct reports = Robolectric.buildActivity(ReportsAct.class).setup().get();
        ListView list = reports.findViewById(R.id.lstReports);
        // Position 1 is the file row right after the single day header. The click starts
        // ReportActivity for a result, so the list can react when it returns.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(reports).getNextStartedActivityForResult().intent;
        ReportActivity act = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
        // The WebView loads the report's file: URI directly.
        assertEquals(Uri.fromFile(file).toString(), shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl());

        act.findViewById(R.id.ibtShareReport).performClick();
        // Sharing starts a chooser. The ACTION_SEND intent is wrapped inside it as EXTRA_INTENT.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // This ReportActivity gets only the file URI as data and no extras. Sharing from it must
        // still resolve the same file.
        ReportActivity fromData = Robolectric.buildActivity(ReportActivity.class, new Intent().setData(Uri.fromFile(file))).setup().get();
        fromData.findViewById(R.id.ibtShareReport).performClick();
        send = shadowOf(fromData).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        act.findViewById(R.id.ibtDeleteSelected).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(file.exists());
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // Hands the finished activity's result back to ReportsAct by hand. RESULT_OK makes the
        // list reload and find no files.
        shadowOf(reports).receiveResult(open, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Rule: encodeTrack is Google's encoded polyline of the fixes with more than 3 satellites. */
    @Test
    public void encodeTrackFollowsThePolylineAlgorithm() {
        // Rows are latitude, longitude and a satellite count stored in sequence. The row with 3 is
        // at the threshold and must be skipped, leaving three encoded points.
        double[][] points = {{38.5, -120.2, 4}, {1, 1, 3}, {40.7, -120.95, 9}, {43.252, -126.453, 5}};
        List<GpsFix> fixes = new ArrayList<>();
        for (double[] p : points) {
            GpsFix fix = new GpsFix(EventType.newLocation, p[0], p[1], 0f, 0f);
            fix.sequence = (int) p[2];
            fixes.add(fix);
        }
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", AppUtils.encodeTrack(fixes));
        // A list whose only fix has 3 satellites gives an empty string.
        assertEquals("", AppUtils.encodeTrack(fixes.subList(1, 2)));
    }

    /** Rule: the list reads back the report name generateReport writes: day group, time, seconds or minutes, metres. */
    @Test
    public void reportNameIsReadBackByTheList() {
        // Writes a report for 125 seconds guarded and 1234 metres. The list must show it as 2min,
        // while the 45-second file below stays in seconds.
        phone.app.generateReport(125, 1234);
        report("report-2020-01-05_08-00_45_20.html");
        ReportsAct act = Robolectric.buildActivity(ReportsAct.class).setup().get();
        ListView list = act.findViewById(R.id.lstReports);
        ListAdapter adapter = list.getAdapter();
        // Today's group comes first, with its header in the default locale's EEE, d MMM format.
        // The older file's group header sits at index 2.
        assertEquals("#" + new SimpleDateFormat("EEE, d MMM").format(new Date()), adapter.getItem(0));
        assertEquals("#Sun, 5 Jan", adapter.getItem(2));
        View today = adapter.getView(1, null, list);
        View older = adapter.getView(3, null, list);
        // The caption's time is taken from the hour and minute field of the file name.
        assertTrue(((TextView) today.findViewById(R.id.caption)).getText().toString().matches("Report \\d\\d:\\d\\d"));
        assertEquals("Guarded:2min Path:1234m", ((TextView) today.findViewById(R.id.data)).getText().toString());
        assertEquals("Report 08:00", ((TextView) older.findViewById(R.id.caption)).getText().toString());
        assertEquals("Guarded:45s Path:20m", ((TextView) older.findViewById(R.id.data)).getText().toString());
    }

    /**
     * Sends an action to the service on its local channel, then idles so the service has handled
     * it before the caller continues.
     */
    private void command(String action) {
        LocalBroadcastManager.getInstance(phone.app).sendBroadcast(new Intent("AlarmService").putExtra("ActionTag", action));
        Phone.idle();
    }

    /**
     * Writes a minimal HTML file under the given name into the app directory, where the list and
     * the delete code look for reports.
     */
    private static File report(String name) {
        File file = new File(AppUtils.getAppDirectory(), name);
        AppUtils.writeFile("<html></html>", file);
        return file;
    }
}
