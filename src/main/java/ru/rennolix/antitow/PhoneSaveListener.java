/*
 * Saves the owner phone number typed into a dialog. It updates MainActivity's title with the
 * stored value, refreshes the controls and dismisses the dialog.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;
import android.widget.EditText;

class PhoneSaveListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	final EditText input;

	PhoneSaveListener(MainActivity activity, EditText input)
	{
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		String phone = input.getText().toString();
		// An empty entry skips normalization and is stored as it is.
		if (!phone.equals(""))
		{
			phone = PhoneNumbers.normalize(phone);
		}

		activity.settings.setOwner(phone);
		// Reading the value back makes the title show what settings actually hold after setOwner.
		phone = activity.settings.getOwner();

		// With no owner number, the tvNumberNeed text is shown in its place.
		if (phone.equals(""))
		{
			phone = (String) activity.getResources().getText(R.string.tvNumberNeed);
		}

		if (activity.titleText != null)
		{
			activity.titleText.setText(activity.getResources().getText(R.string.tvNumber) + ": " + phone);
		}

		activity.refreshControls();

		dialog.dismiss();
	}
}
