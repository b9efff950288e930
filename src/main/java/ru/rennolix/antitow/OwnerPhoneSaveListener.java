/*
 * Saves the owner phone number typed into a dialog and refreshes the owner row's header inside the
 * given root view. Non-empty input is normalized before storage. The header shows the value read
 * back from prefs, or a placeholder string when that value is empty.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class OwnerPhoneSaveListener implements DialogInterface.OnClickListener {
    final SettingsActivity settings;
    final EditText input;
    final View root;

    OwnerPhoneSaveListener(SettingsActivity settings, EditText input,
                           View root) {
        this.settings = settings;
        this.input = input;
        this.root = root;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        String value = input.getText().toString();
        // Empty input skips normalization and is stored as an empty string.
        if (!value.equals("")) {
            value = PhoneNumbers.normalize(value);
        }
        settings.prefs.setOwner(value);
        String phoneNumber = settings.prefs.getOwner();
        if (phoneNumber.equals("")) {
            phoneNumber = (String) settings.getResources().getText(
                    R.string.tvNumberNeed);
        }

        final TextView tvMenuHead = (TextView) root
                .findViewById(R.id.tvMenuHead);
        // If root holds no tvMenuHead, only the stored number changes and no text is updated.
        if (tvMenuHead != null) {
            tvMenuHead.setText(String.format(settings.getResources()
                    .getString(R.string.pref_2_phone_owner), phoneNumber));
        }
        dialog.dismiss();

    }
}
