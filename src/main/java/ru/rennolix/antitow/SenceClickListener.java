/*
 * Switches automatic sensitivity from the main screen's toggle and makes the dependent controls
 * match. The seek bar is hidden while auto is on and shown while it is off. The caption shows the
 * auto text or the manual text to match.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

class SenceClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ToggleButton toggle;
    final SeekBar skBar;
    final TextView tvSence;

    SenceClickListener(MainActivity activity, ToggleButton toggle, SeekBar skBar, TextView tvSence) {
        this.activity = activity;
        this.toggle = toggle;
        this.skBar = skBar;
        this.tvSence = tvSence;
    }

    public void onClick(View view) {
        this.activity.settings.setAutoCalibre(!this.activity.settings.isAutoCalibre());
        boolean auto = this.activity.settings.isAutoCalibre();
        this.toggle.setChecked(auto);
        // With auto-sensitivity off, the seek bar sets the threshold.
        this.skBar.setVisibility(auto ? View.GONE : View.VISIBLE);
        // tvSence may be null; then only the toggle and the seek bar are updated.
        if (this.tvSence != null) {
            this.tvSence.setText(this.activity.getResources().getString(auto ? R.string.tvSenceTextA : R.string.tvSenceText));
        }
    }
}
