/*
 * Used as the reset dialog's cancel button. Whatever button id arrives, the dialog that sent the
 * click is cancelled and no setting is reset.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {
    final SettingsActivity settings;

    ResetCancelListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // Uses cancel rather than dismiss, so a cancel listener on the dialog runs too.
        dialog.cancel();
    }
}
