/*
 * A long press on a report row toggles that row's check through ReportAdapter.toggleItem;
 * returning true marks the long press as consumed.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.AdapterView;

class ReportLongClickListener implements AdapterView.OnItemLongClickListener
{
	final ReportsAct activity;
	final ReportAdapter adapter;

	ReportLongClickListener(ReportsAct activity, ReportAdapter adapter)
	{
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adView, View view, int i, long l)
	{
		adapter.toggleItem(i);
		return true;
	}
}
