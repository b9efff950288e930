/*
 * Switches points mode from the main screen's points toggle and updates both places that show the
 * balls count. The on and off texts get the same label plus the count, so the toggle's text is the
 * same in either state. With a custom count of 20, the first tap shows "20" and the next shows
 * "35".
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

class PointsClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ToggleButton toggle;
    final TextView tvPoints;

    PointsClickListener(MainActivity activity, ToggleButton toggle, TextView tvPoints) {
        this.activity = activity;
        this.toggle = toggle;
        this.tvPoints = tvPoints;
    }

    public void onClick(View view) {
        this.activity.settings.setPoints(!this.activity.settings.isPoints());
        // setPoints wrote Balls (35 or the custom count); the texts show it as refreshControls does.
        String text = this.activity.getResources().getString(R.string.str_tgl_poins) + this.activity.settings.getBalls();
        this.toggle.setTextOn(text);
        this.toggle.setTextOff(text);
        this.toggle.setChecked(this.activity.settings.isPoints());
        this.tvPoints.setText("" + this.activity.settings.getBalls());
    }
}
