/*
 * One button selects every row when none is checked and clears all checks otherwise. So with even
 * one row selected, a press deselects everything rather than completing the selection.
 */
package ru.rennolix.antitow;

import android.view.View;

import java.util.List;

class SelectToggleClickListener implements View.OnClickListener
{
	final ReportsAct activity;
	final ReportAdapter adapter;

	SelectToggleClickListener(ReportsAct activity, ReportAdapter adapter)
	{
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		List selectedItems = adapter.getCheckedPositions();
		if (selectedItems.size() == 0)
			adapter.selectAll();
		else
			adapter.deselectAll();
	}
}
