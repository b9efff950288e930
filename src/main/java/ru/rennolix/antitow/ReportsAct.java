/*
 * Lists the app's saved HTML reports in descending name order, grouped under day headers, and
 * wires the list's click, long-click, select-all, delete and pull-to-refresh actions. loadReports
 * rebuilds the whole view state from the app directory on each call, so onCreate and a RESULT_OK
 * return for request code 1 both just rerun it. The same reportsList, with its "#" header strings
 * mixed in among file names, goes to both the adapter and the item click listener, so list
 * positions mean the same thing to both.
 */
package ru.rennolix.antitow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ReportsAct extends Activity {

	Context appContext;
	AppSettings prefs;
    boolean loaded = false;
    SwipeRefreshLayout refreshLayout;

    final void loadReports() {

        // The pattern gives weekday, day of month and short month name in the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM");

        ListView listView = (ListView)findViewById(R.id.lstReports);
        File[] allFiles = AppUtils.getAppDirectory().listFiles();
        List<String> reports = new ArrayList<>();
        // Only names ending in .html are kept; any other file in the app directory is ignored.
        for (File file : allFiles) {
            if (file.getName().endsWith(".html")) {
                reports.add(file.getName());
            }
        }

        // Sorting and then reversing gives descending string order, which keeps names that share
        // the same date prefix next to each other so one header covers them.
        Collections.sort(reports);
        Collections.reverse(reports);

        // report names are "<prefix>-<year>-<month>-<day>_...html"; a "#" entry starts each new day
        // (prevDay holds year, month and day as yyyymmdd)
        List<String> reportsList = new ArrayList<>();
        int prevDay = 0;
        for (int i = 0; i < reports.size(); i++) {
            String fileName = reports.get(i);
            fileName = fileName.replace(".html", "");
            // Only the text before the first "_" is split on "-", so parts[0] is the prefix and
            // parts[1..3] hold year, month and day; a name of any other shape throws while
            // parsing.
            String[] parts = fileName.split("_")[0].split("-");
            int year = Integer.parseInt(parts[1]);
            int month = Integer.parseInt(parts[2]);
            int day = Integer.parseInt(parts[3]);
            int date = year * 10000 + month * 100 + day;
            // prevDay starts at 0, so the first report always gets a header; after that a header
            // is added only when the day differs from the previous entry's.
            if(prevDay != date) {
                Calendar cal = Calendar.getInstance();
                // Calendar months are zero-based, hence month-1.
                cal.set(year, month-1, day);
                reportsList.add("#" + sdf.format(cal.getTime()));
            }
            reportsList.add(reports.get(i));
            prevDay = date;
        }
        // Headers and file names share one list, and both the adapter and the item click listener
        // index into it, so its positions must stay aligned.
        final ReportAdapter adapter = new ReportAdapter(this, reportsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ReportItemClickListener(this, reportsList));
        listView.setOnItemLongClickListener(new ReportLongClickListener(this, adapter));

        findViewById(R.id.ibtSelectAll).setOnClickListener(new SelectToggleClickListener(this, adapter));
        findViewById(R.id.ibtDeleteSelected).setOnClickListener(new DeleteSelectedClickListener(this, adapter));

        // The refresh wiring is redone on every load, and setRefreshing(false) ends any refresh
        // animation once the list has been rebuilt.
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipyrefreshlayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        refreshLayout.setOnRefreshListener(new ReportsRefreshListener(this));
        refreshLayout.setRefreshing(false);
   }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK rebuilds the list; any other result leaves it as it
        // is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
                loadReports();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
        prefs = new AppSettings(appContext);

        // The theme is applied before setContentView so the layout is inflated after it is in
        // place.
        AppUtils.applyTheme(this,prefs.getTheme());
		setContentView(R.layout.activity_reports);

        findViewById(R.id.ibtClose).setOnClickListener(new CloseReportsClickListener(this));

        loadReports();
	}
}
