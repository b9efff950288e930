/*
 * Opens a confirmation dialog for deleting all checked reports, with OK wired to
 * DeleteSelectedConfirmListener and Cancel to DeleteSelectedCancelListener.
 */
package ru.rennolix.antitow;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

class DeleteSelectedClickListener implements View.OnClickListener
{
	final ReportsAct activity;
	final ReportAdapter adapter;

	DeleteSelectedClickListener(ReportsAct activity, ReportAdapter adapter)
	{
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.promt_delete));
		builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DeleteSelectedConfirmListener
				(this));
		builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DeleteSelectedCancelListener
				(this));
		// The dialog is always built but shown only when at least one row is checked, so a click
		// with nothing selected has no visible effect.
		List selectedItems = adapter.getCheckedPositions();
		if (selectedItems.size() > 0)
		{
			builder.show();
		}
	}
}
