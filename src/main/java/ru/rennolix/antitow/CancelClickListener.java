/*
 * Dialog button handler that only cancels the dialog it belongs to; onClick does not touch the
 * stored MainActivity.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
