/*
 * Flips the stored call setting when the main screen's call toggle is tapped, then sets the toggle
 * from a fresh read, so the button shows what was saved.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.ToggleButton;

class CallClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ToggleButton toggle;

    CallClickListener(MainActivity activity, ToggleButton toggle) {
        this.activity = activity;
        this.toggle = toggle;
    }

    public void onClick(View view) {
        this.activity.settings.setCall(!this.activity.settings.isCall());
        this.toggle.setChecked(this.activity.settings.isCall());
    }
}
