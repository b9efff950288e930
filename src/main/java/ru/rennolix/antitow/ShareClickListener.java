/*
 * Offers the current report to other apps. It builds an ACTION_SEND intent carrying the report
 * file as EXTRA_STREAM with type text/html, and starts it through a chooser titled with the
 * ShareVia text.
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class ShareClickListener implements View.OnClickListener
{

	final ReportActivity activity;
	final String reportPath;

	ShareClickListener(ReportActivity activity, String reportPath)
	{
		this.activity = activity;
		this.reportPath = reportPath;
	}

	@Override
	public void onClick(View view)
	{
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		// Shares the report as text/html. Without reportPath, the path of the launching intent's
		// data URI is used.
		if (reportPath != null)
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(reportPath)));
		else
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.getIntent().getData().getPath())));
		share.setType("text/html");
		// createChooser makes the system list matching targets each time instead of going straight
		// to a default app.
		activity.startActivity(Intent.createChooser(share, activity.getResources().getText(R.string.ShareVia)));
	}
}
