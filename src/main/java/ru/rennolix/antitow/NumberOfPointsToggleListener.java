/*
 * Toggles the stored number-of-points flag on each checkbox click, then sets the checkbox from the
 * stored value so the box shows what the store reports.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

class NumberOfPointsToggleListener implements View.OnClickListener {
    final SettingsListAdapter adapter;

    final CheckBox checkBox;

    NumberOfPointsToggleListener(SettingsListAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        adapter.store.setPoints(!adapter.store.isPoints());
        checkBox.setChecked(adapter.store.isPoints());
    }


}
