/*
 * Dialog button handler that only cancels the dialog it is attached to, so the settings stay as
 * they were.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class CancelOnClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settings;

    CancelOnClickListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
