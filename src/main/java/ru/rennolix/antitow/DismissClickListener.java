/*
 * Closes the dialog whose button was pressed, acting on the DialogInterface passed to onClick
 * rather than on the stored fragment.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ChangelogDialogFragment dialog;

    DismissClickListener(ChangelogDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
