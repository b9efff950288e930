/*
 * Saves the number picked in the contact choice dialog as the owner. The chosen index selects from
 * items, and PhoneNumbers.normalize rewrites the number, for example "89035556677" under a Russian
 * locale to "+79035556677". refreshControls then redraws the main screen.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class ContactItemClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final CharSequence[] items;

    ContactItemClickListener(MainActivity activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        activity.settings.setOwner(PhoneNumbers.normalize(items[item].toString()));
        activity.refreshControls();
    }
}
