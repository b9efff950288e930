/*
 * Answers the owner-phone dialog's cancel button by cancelling the dialog that sent the click;
 * nothing is written to the settings.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class OwnerPhoneCancelListener implements DialogInterface.OnClickListener {
    final SettingsActivity settings;

    OwnerPhoneCancelListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // cancel also fires the dialog's cancel listener before it is dismissed.
        dialogInterface.cancel();

    }
}
