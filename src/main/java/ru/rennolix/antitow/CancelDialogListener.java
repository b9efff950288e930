/*
 * Dialog button handler that only cancels the dialog whose button was pressed, whatever button id
 * arrives.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	CancelDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}
}
