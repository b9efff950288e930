/*
 * On click, sets RESULT_OK on resultActivity and then finishes the settings activity. Because
 * these are two separate references, the result goes to whichever activity the caller passed in.
 */
package ru.rennolix.antitow;

import android.app.Activity;
import android.view.View;

class CloseSettingsClickListener implements View.OnClickListener
{
	final SettingsActivity activity;
	final Activity resultActivity;

	CloseSettingsClickListener(SettingsActivity activity, Activity resultActivity)
	{
		this.activity = activity;
		this.resultActivity = resultActivity;
	}

	@Override
	public void onClick(View v)
	{
		resultActivity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
