/*
 * Checks a whole number typed into a dialog against an inclusive min–max range. When the number
 * fits, it asks the settings activity to store it for the given pref index and row view; otherwise
 * it shows a long toast. After either outcome it dismisses the dialog.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class RangeInputListener implements DialogInterface.OnClickListener {
    final SettingsActivity settings;
    final EditText input;
    final int min;
    final int max;
    final View view;
    final int prefIndex;

    RangeInputListener(SettingsActivity settings, EditText input, int min, int max,
                       View view, int prefIndex) {
        this.settings = settings;
        this.input = input;
        this.min = min;
        this.max = max;
        this.view = view;
        this.prefIndex = prefIndex;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final String value = input.getText().toString();
        if (!value.equals("")) {
            int cnt = Integer.parseInt(value);
            // Both bounds are inclusive. With min 1 and max 60, the values 1 and 60 are passed on,
            // while 75 shows the error toast with 1 and 60 filled into its message.
            if (cnt >= min && cnt <= max) {
                settings.updateItemValue(view, cnt, prefIndex);
            } else {
                Toast.makeText(settings.appContext, String.format(
                        settings.getResources().getString(
                                R.string.pref_error_maxmin), min,
                        max), Toast.LENGTH_LONG).show();
            }
        } else {
            // Empty input gets its own message instead of the range error.
            Toast.makeText(settings.appContext, settings.getResources()
                    .getString(R.string.pref_error_emty), Toast.LENGTH_LONG)
                    .show();
        }
        dialogInterface.dismiss();
    }
}
