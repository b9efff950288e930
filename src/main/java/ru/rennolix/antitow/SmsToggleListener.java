/*
 * Flips the stored send-SMS flag when its checkbox is clicked, then sets the checkbox from the
 * value read back from the adapter's settings store.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

class SmsToggleListener implements View.OnClickListener {
    final SettingsListAdapter adapter;

    final CheckBox checkBox;

    SmsToggleListener(SettingsListAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        adapter.store.setSendSms(!adapter.store.isSendSms());
        checkBox.setChecked(adapter.store.isSendSms());
    }


}
