/*
 * Cancel button for the bulk delete prompt; it does nothing, so every checked report stays on disk
 * and stays checked.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class DeleteSelectedCancelListener implements DialogInterface.OnClickListener
{
	final DeleteSelectedClickListener parent;

	DeleteSelectedCancelListener(DeleteSelectedClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
	}
}
