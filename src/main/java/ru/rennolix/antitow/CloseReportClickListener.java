/*
 * Closes the report screen on click by finishing the ReportActivity it was built with, without
 * setting a result.
 */
package ru.rennolix.antitow;

import android.view.View;

class CloseReportClickListener implements View.OnClickListener
{
	final ReportActivity activity;

	CloseReportClickListener(ReportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
