/*
 * Handles picking one of several phone numbers in a dialog. The number is normalized with
 * PhoneNumbers.normalize, saved as the owner in preferences, and shown in tvPhoneOwner through the
 * pref_2_phone_owner format string.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;
import android.widget.TextView;

class OwnerSelectListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final CharSequence[] items;
	final TextView tvPhoneOwner;

	OwnerSelectListener(SettingsActivity activity, CharSequence[] items, TextView tvPhoneOwner)
	{
		this.activity = activity;
		this.items = items;
		this.tvPhoneOwner = tvPhoneOwner;
	}

	@Override
	public void onClick(DialogInterface dialog, int item)
	{
		String selected = items[item].toString();
		String normal = PhoneNumbers.normalize(selected);
		activity.prefs.setOwner(normal);
		// The displayed value is the same normalized string that was saved, not the raw label.
		tvPhoneOwner.setText(String.format(activity.getResources().getString(R.string.pref_2_phone_owner), normal));
	}
}
