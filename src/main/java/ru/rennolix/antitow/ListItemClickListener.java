/*
 * Forwards a tap on the settings list to the activity, along with the setting id stored at that
 * position in the list it was given.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsActivity settings;
    final List items;

    ListItemClickListener(SettingsActivity settings, List items) {
        this.settings = settings;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // items holds Integer setting ids, so the element is cast before it is passed as the id.
        settings.onSettingClick(view, position,
                (Integer) items.get(position));
    }
}
