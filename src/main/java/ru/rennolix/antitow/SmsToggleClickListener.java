/*
 * Flips the stored SMS setting on each click, then sets the toggle from the re-read preference, so
 * the button shows the value that was saved.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.ToggleButton;

class SmsToggleClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ToggleButton toggle;

    SmsToggleClickListener(MainActivity activity, ToggleButton toggle) {
        this.activity = activity;
        this.toggle = toggle;
    }

    public void onClick(View view) {
        this.activity.settings.setSendSms(!this.activity.settings.isSendSms());
        this.toggle.setChecked(this.activity.settings.isSendSms());
    }
}
