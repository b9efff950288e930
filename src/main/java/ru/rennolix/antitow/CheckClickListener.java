/*
 * Flips the check state of one report row when its checkbox is clicked. The new value goes into
 * the adapter's checkedStates map under the row position, then onto the widget.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckedTextView;

class CheckClickListener implements View.OnClickListener
{
	final ReportAdapter adapter;
	final CheckedTextView checkBox;
	final int position;

	CheckClickListener(ReportAdapter adapter, CheckedTextView checkBox, int position)
	{
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		boolean isChecked = checkBox.isChecked();
		// The map is written first so that a later redraw in ReportAdapter.getView restores the
		// same state.
		adapter.checkedStates.put(position, !isChecked);
		checkBox.setChecked(!isChecked);
	}
}
