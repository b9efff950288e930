/*
 * Holds the app-wide tracking state and turns it into an HTML report. On creation it installs a
 * crash handler, clears the alarm flag in settings, seeds the point list with one system fix,
 * starts AlarmService and registers a local receiver for "AntiTowApp" broadcasts. generateReport
 * reads the points, waypoints and start/end fixes, builds a Static Maps image URL and a table with
 * one row per fix, fills the report.html asset template, writes the result to the app directory
 * and fires an activity intent carrying the file's URI and path. getTracker lazily hands out one
 * analytics Tracker per type.
 */
package ru.rennolix.antitow;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AntiTowApp extends Application {
	public static int	reportCount	= 0;

	/**
	 * Raw list of GpsFix items; generateReport casts it to List<GpsFix> when iterating.
	 */
	public List			points;
	List				waypoints;
	HashMap<TrackerType, Tracker>	trackers = new HashMap<TrackerType, Tracker>();

	public boolean 		active = false;
	long				lastTime	= 0;
	long				startTime	= 0;
	long 				lastUpdate = 0;
	
	/**
	 * Synchronized so that two threads asking for the same type get one shared Tracker; each new
	 * Tracker is built from the same global_tracker config.
	 */
	synchronized Tracker getTracker(TrackerType trackerType) {
		if (!trackers.containsKey(trackerType)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(0);
			Tracker tracker = analytics.newTracker(R.xml.global_tracker);
			tracker.enableExceptionReporting(true);
			trackers.put(trackerType, tracker);
		}
		return trackers.get(trackerType);
	}

	private static Context	appContext;

	/**
	 * Built at field initialisation with this app, and registered for local broadcasts at the end
	 * of onCreate.
	 */
	private BroadcastReceiver receiver = new AlarmEventReceiver(this);

	/**
	 * Generates an HTML report of the tracked points and opens it.
	 * 
	 * @param reportId value used in the report file name
	 * @param eventType value used in the report file name
	 */
	final void generateReport(final long reportId, final int eventType) {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
		final SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");

		Date myDate = Calendar.getInstance().getTime();
		Calendar myCal = Calendar.getInstance();
		String reportDate = sdf.format(myDate);
		final java.text.DateFormat dateTimeFormat = DateFormat.getDateFormat(getApplicationContext()); 
		final java.text.DateFormat timeFormat = DateFormat.getTimeFormat(getApplicationContext());
		// The file name carries the minute-level timestamp plus reportId and eventType, so reports
		// generated in the same minute differ only by those two values.
		File out = new File(AppUtils.getAppDirectory() + "/report-" + reportDate + "_" + reportId + "_"+eventType+".html");
		String report = "Error loading report template :(";

		try {
			// If reading the asset fails, the fallback text has none of the placeholders, so the
			// later replace calls leave it unchanged and the file holds only that message.
			report = AppUtils.readStream(getAssets().open("report.html"));
		} catch (Exception e) {
			// the fallback text is used as the report
		}

		String mapurl, markers = "", path, base;

		String polyString = AppUtils.encodeTrack(points);

		// The track goes into the Static Maps path parameter in its encoded polyline (enc:) form;
		// %7C in the markers is the URL-encoded pipe separator.
		path = "&path=color:0xff0000|weight:5|enc:" + polyString;
		if(startPoint != null)
			markers = markers + "&markers=color:red%7Clabel:A%7C" + startPoint.latitude + "," + startPoint.longitude;
		if(endPoint!=null)
			markers = markers + "&markers=color:blue%7Clabel:B%7C" + endPoint.latitude + "," + endPoint.longitude;
		int waypointNumber = 0;
		for (GpsFix wp : (List<GpsFix>) waypoints) {
			// Waypoints are labelled by their list position, starting at 0.
			markers = markers + "&markers=label:" + waypointNumber + "%7C" + wp.latitude + "," + wp.longitude;
			waypointNumber++;
		}

		mapurl = "<img src=\"https://maps.googleapis.com/maps/api/staticmap?size=640x360" + markers + path + "\">";
		base = mapurl;

		// An empty encoded track swaps the map image for an error paragraph, even when start, end
		// or waypoint markers exist.
		if (polyString.equals("")) {
			base = "<p class=\"err\">" + getResources().getString(R.string.evtNoGeoData) + "</p>";
		}

		StringBuilder table = new StringBuilder();
		String line;
		String spdcolor;

		Bitmap speedColors = BitmapFactory.decodeResource(getResources(), R.drawable.spdcolors);
		String speedUnit, distx;
		Date myDate2;
		Calendar cal;
		for (GpsFix pnt : (List<GpsFix>) points) {

			speedUnit = getResources().getString(R.string.sms_gps_met);
			float spd = pnt.speed;

			if(speedUnit.equals("mph")) {
				// Only the displayed value is scaled; the colour lookup below still uses the raw
				// speed.
				spd = spd * 2.234f;
			}
			// color index comes from the unconverted speed, capped at 90
			int colorIndex = Math.round(pnt.speed)>89?90:Math.round(pnt.speed);
			// Reads row 0 of the colour strip bitmap; for example a speed of 12.4 gives column 12
			// and 95 gives column 90.
			int pixel = speedColors.getPixel(colorIndex, 0);

			spdcolor = "rgb("+Color.red(pixel)+", "+Color.green(pixel)+","+Color.blue(pixel)+")";

			line = "<tr><td class=\"spd\" style=\"background:%spdcolor%;\">&nbsp;</td> \n<td><span class=\"dist\">%taxomer%</span>%text%<br><span class=\"date\">%time% %spd% %dist%</span></td>\n" + "<td style=\"width:32px; text-align:center\">%mapurl%</td>\n</tr>";
			line = line.replace("%spd%", String.format("%1$.1f",spd) + getResources().getString(R.string.sms_gps_met));
			distx = String.format("%1$.1f", pnt.distance) + getResources().getString(R.string.m);
			// Above 100 the distance is shown divided by 1000 with two decimals, for example 250
			// becomes 0.25 plus the km string; otherwise one decimal plus the m string, such as
			// 42.0.
			if (pnt.distance > 100) {
				distx = String.format("%1$.2f", pnt.distance / 1000) + getResources().getString(R.string.km);
			}
			line = line.replace("%dist%", distx);
			line = line.replace("%taxomer%", distx);

			line = line.replace("%spdcolor%", spdcolor);

			// Multiplying by 1000L forces long arithmetic, turning the seconds timestamp into
			// milliseconds for Date.
			myDate2 = new Date(pnt.timestamp * 1000L);
			cal = AppUtils.toCalendar(myDate2);
			String tMark = tf.format(myDate2);

			// The full date is added when the fix's day of the year is not today's.
			if(cal.get(Calendar.DAY_OF_YEAR) != myCal.get(Calendar.DAY_OF_YEAR) ) {
				tMark = dateTimeFormat.format(myDate2)+"&nbsp;"+timeFormat.format(myDate2);
			}

			line = line.replace("%time%", tMark);
			line = line.replace("%text%", pnt.label);
			// A map link is shown only when the fix count (sequence) is above 3; other rows get a dash.
			line = line.replace("%mapurl%", (pnt.sequence > 3) ? "<a href=\"http://google.com/maps/place/%lat%,%lng%\" target=\"_blank\" class=\"btn map block box32\">&nbsp;</a>".replace("%lat%", Double.toString(pnt.latitude)).replace("%lng%", Double.toString(pnt.longitude)) : "—");
			table.append(line);

		}


		String reportday = dateTimeFormat.format(myDate);

		String reporttime = timeFormat.format(myDate);

		String repStr = report.replace("%REPORT-TITLE%", getResources().getString(R.string.evtReport))
				.replace("%REPORT-DATE%", reportday)
				.replace("%REPORT-TIME%", reporttime)
				.replace("%GOOGLEMAP%", base)
				.replace("%REPORT-TABLE%", table)
				.replace("%REPORT-GENERATOR%", getResources().getString(R.string.evtGenerator));


		AppUtils.writeFile(repStr, out);

		Intent i = new Intent("ru.rennolix.antitow.report");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("report_uri", Uri.fromFile(out).toString());
		i.putExtra("file", out.getAbsolutePath());

		// Request code in the range 0 to 18999; with FLAG_UPDATE_CURRENT, a matching pending
		// intent gets its extras replaced by this report's.
		int reqNo = (int) (Math.random() * 19000);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), reqNo, i, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			 // A failure to launch is only printed; the report file is already written.
			 contentIntent.send();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * When either is null, its marker is left out of the map URL.
	 */
	GpsFix startPoint, endPoint;

	/**
	 * Bring up application and location tracker service
	 */
	@Override
	public void onCreate() {
		// Installed before super.onCreate so that the handler is already in place for the rest of
		// startup.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getApplicationContext(), this));


		super.onCreate();
		appContext = getApplicationContext();

		final AppSettings prefs = new AppSettings(getApplicationContext());
		prefs.setAlarm(false);

		points = new ArrayList<GpsFix>();
		waypoints = new ArrayList<GpsFix>();
		// The point list starts with one SystemEvent fix at 0,0 rather than empty.
		points.add(new GpsFix(EventType.SystemEvent, 0, 0, 0f, 0f));

		Intent alarm = new Intent(AntiTowApp.this, AlarmService.class);
		alarm.putExtra("ActOpened", true);
		startService(alarm);

		
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("AntiTowApp"));

	}

}
