/*
 * Dialog button handler that, whichever button is pressed, asks the stored MainActivity to start
 * the donate purchase through purchaseDonate.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.purchaseDonate();
    }
}
