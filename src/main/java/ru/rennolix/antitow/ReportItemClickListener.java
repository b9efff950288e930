/*
 * Opens a report for viewing. The tapped position indexes reportNames, and the name is resolved
 * under the app directory. ReportActivity is then started for result with request code 1,
 * receiving the file as a URI string (report_uri) and as an absolute path (file).
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.List;

class ReportItemClickListener implements AdapterView.OnItemClickListener
{
	final ReportsAct activity;
	final List reportNames;

	ReportItemClickListener(ReportsAct activity, List reportNames)
	{
		this.activity = activity;
		this.reportNames = reportNames;
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int i, long l)
	{
		// Position i indexes reportNames directly, so this list must be in the same order as the
		// adapter's list, separators included.
		File fn = new File(AppUtils.getAppDirectory().getAbsolutePath() + "/" + (String) reportNames.get(i));
		Intent myIntent = new Intent(activity, ReportActivity.class);
		Uri data1 = Uri.fromFile(fn);
		myIntent.putExtra("report_uri", data1.toString());
		myIntent.putExtra("file", fn.getAbsolutePath());
		activity.startActivityForResult(myIntent, 1);
	}
}
