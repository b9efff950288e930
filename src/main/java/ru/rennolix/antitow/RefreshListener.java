/*
 * Swipe-to-refresh callback that rebuilds the activity's settings list by calling
 * setupSettingsList.
 */
package ru.rennolix.antitow;

class RefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final SettingsActivity settings;

    RefreshListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public void onRefresh() {
        settings.setupSettingsList();
    }
}
