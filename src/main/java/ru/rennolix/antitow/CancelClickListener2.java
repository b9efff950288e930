package ru.rennolix.antitow;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final SettingsActivity settings;

    CancelClickListener2(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // cancel also fires the dialog's cancel listener before it is dismissed.
        dialogInterface.cancel();

    }
}
