/*
 * Toggles the autopark timer from the main screen and asks the alarm service to restart its
 * countdown. The request is a local broadcast, so only receivers registered with
 * LocalBroadcastManager in this process get it.
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ToggleButton;

class TimerClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ToggleButton toggle;

    TimerClickListener(MainActivity activity, ToggleButton toggle) {
        this.activity = activity;
        this.toggle = toggle;
    }

    public void onClick(View view) {
        this.activity.settings.setTimer(!this.activity.settings.isTimer());
        this.toggle.setChecked(this.activity.settings.isTimer());
        // The autopark countdown starts again from AUTOPARKMIN.
        Intent intent = new Intent("AlarmService");
        // The "ClearTimer" tag goes out on every tap, whether the timer was just turned on or off.
        intent.putExtra("ActionTag", "ClearTimer");
        LocalBroadcastManager.getInstance(this.activity.appContext).sendBroadcast(intent);
    }
}
