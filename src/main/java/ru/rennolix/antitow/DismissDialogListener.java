/*
 * Cancels the dialog whose button was clicked, ignoring the button id, exactly as
 * CancelDialogListener does.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	DismissDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}
}
