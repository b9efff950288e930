/*
 * Requests contact picking by sending a local UpdateAct broadcast tagged PickContact, using the
 * adapter's context to reach the broadcast manager.
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class PickContactClickListener implements View.OnClickListener {
    final MenuAdapter adapter;

    PickContactClickListener(MenuAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        Intent intent = new Intent("UpdateAct");
        intent.putExtra("ActionTag", "PickContact");
        LocalBroadcastManager.getInstance(this.adapter.context).sendBroadcast(intent);
    }
}
