/*
 * Passes a choice made in a settings list dialog to SettingsActivity.dispatchChoice. It carries
 * the setting index the dialog was opened for and the parent view.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;
import android.view.View;

class ItemSelectListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final int index;
	/**
	 * Labels shown in the dialog; the clicked position is used directly as an index into this
	 * array.
	 */
	final CharSequence[] items;
	final View parent;

	ItemSelectListener(SettingsActivity activity, int index, CharSequence[] items, View parent)
	{
		this.activity = activity;
		this.index = index;
		this.items = items;
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int item)
	{
		// Forwards the setting index, chosen position, its label and parent to dispatchChoice.
		SettingsActivity.dispatchChoice(activity, index, item, items[item].toString(), parent);
	}
}
