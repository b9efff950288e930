/*
 * Click handler for the picker icon. It sends an in-process UpdateSettings broadcast tagged
 * PickContact, the tag that ContactPickReceiver acts on by opening the contact picker.
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.view.View;

class PickerClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;

    PickerClickListener(SettingsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent("UpdateSettings");
        intent.putExtra("ActionTag", "PickContact");
        android.support.v4.content.LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
    }


}
