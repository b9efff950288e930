/*
 * Flips the stored call-to-owner flag when its checkbox is clicked, then sets the checkbox from
 * the value read back from the adapter's settings store.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

class CallOwnerToggleListener implements View.OnClickListener {
    final SettingsListAdapter adapter;

    final CheckBox checkBox;

    CallOwnerToggleListener(SettingsListAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {

        adapter.store.setCall(!adapter.store.isCall());
        checkBox.setChecked(adapter.store.isCall());
    }


}
