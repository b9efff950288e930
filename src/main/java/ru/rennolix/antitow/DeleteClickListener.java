/*
 * Asks for confirmation before deleting one report. A click builds an AlertDialog whose OK button
 * runs DeleteConfirmListener and whose Cancel button runs DeleteCancelListener, each given this
 * listener.
 */
package ru.rennolix.antitow;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener
{

	final ReportActivity activity;
	/**
	 * May be null; DeleteConfirmListener then falls back to the path of the activity intent's data
	 * URI.
	 */
	final String reportPath;

	DeleteClickListener(ReportActivity activity, String reportPath)
	{
		this.activity = activity;
		this.reportPath = reportPath;
	}

	@Override
	public void onClick(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.promt_delete));
		builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DeleteConfirmListener(this));
		builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DeleteCancelListener(this));
		builder.show();
	}
}
