/*
 * Routes a click on the attached view to the owning MainActivity's purchaseDonate method; the only
 * state kept is that activity.
 */
package ru.rennolix.antitow;

import android.view.View;

class ButtonClickListener implements View.OnClickListener
{
	final MainActivity activity;

	ButtonClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.purchaseDonate();
	}
}
