/*
 * Confirm-button handler that wipes every stored preference through the settings activity's prefs.
 * It then marks the given activity's result as RESULT_OK and finishes it.
 */
package ru.rennolix.antitow;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmFinishListener implements DialogInterface.OnClickListener {
    final SettingsActivity settings;
    final Activity activity;

    ConfirmFinishListener(SettingsActivity settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        settings.prefs.clearAll();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
