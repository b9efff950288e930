/*
 * Asks the alarm service to start or stop, depending on the stored ALARM flag, by sending a local
 * broadcast on the AlarmService action. It also logs the click to analytics when a tracker exists.
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class AlarmToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    AlarmToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The listener never changes the flag itself. The request depends on what the preference
        // holds at click time, so two clicks before the flag changes send the same request twice.
        if (this.activity.settings.isAlarm()) {
            Intent stopIntent = new Intent("AlarmService");
            stopIntent.putExtra("ActionTag", "StopAlarm");
            LocalBroadcastManager.getInstance(this.activity.appContext).sendBroadcast(stopIntent);
            if (this.activity.tracker != null) {
                this.activity.tracker.send((new HitBuilders.EventBuilder()).setCategory("UX").setAction("click").setLabel("AlarmButton-StopAlarm").build());
            }
        } else {
            Intent startIntent = new Intent("AlarmService");
            startIntent.putExtra("ActionTag", "StartAlarm");
            LocalBroadcastManager.getInstance(this.activity.appContext).sendBroadcast(startIntent);
            if (this.activity.tracker != null) {
                this.activity.tracker.send((new HitBuilders.EventBuilder()).setCategory("UX").setAction("click").setLabel("AlarmButton-StartAlarm").build());
            }
        }

    }
}
