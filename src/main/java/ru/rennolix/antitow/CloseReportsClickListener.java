/*
 * Click handler that finishes the ReportsAct report list screen it was constructed with; it sets
 * no result.
 */
package ru.rennolix.antitow;

import android.view.View;

class CloseReportsClickListener implements View.OnClickListener
{
	final ReportsAct activity;

	CloseReportsClickListener(ReportsAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
