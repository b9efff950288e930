/*
 * Sends any click on the view it is attached to straight to the activity's owner dialog.
 */
package ru.rennolix.antitow;

import android.view.View;

class ActivityActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActivityActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.showOwnerDialog();
    }
}
