/*
 * On click, switches between theme 0 and theme 1, applies the new theme, opens SkinUpdate, and
 * finishes the main activity with a canceled result.
 */
package ru.rennolix.antitow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ThemeToggleClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final Activity activity;

    ThemeToggleClickListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    public void onClick(View view) {
        // Only 0 maps to 1; any other stored value, including 1, maps back to 0.
        if (this.mainActivity.settings.getTheme() == 0) {
            this.mainActivity.settings.setTheme(1);
        } else {
            this.mainActivity.settings.setTheme(0);
        }

        // The theme is read back after the write, so applyTheme gets the value just committed.
        AppUtils.applyTheme(this.activity, this.mainActivity.settings.getTheme());
        this.mainActivity.startActivity(new Intent(this.activity, SkinUpdate.class));
        this.mainActivity.skinChanged = true;
        this.mainActivity.setResult(Activity.RESULT_CANCELED);
        this.mainActivity.finish();
    }
}
