/*
 * Rebuilds the activity's left menu and then closes it, so the next opening shows the rebuilt
 * items.
 */
package ru.rennolix.antitow;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.setupLeftMenu();
        this.activity.closeMenu();
    }
}
