/*
 * Negative-button handler for the single-report delete prompt; it does nothing, so the dialog just
 * closes and the file stays.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener
{
	final DeleteClickListener parent;

	DeleteCancelListener(DeleteClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
	}
}
