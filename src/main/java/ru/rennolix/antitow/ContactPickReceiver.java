/*
 * Receives settings broadcasts and dispatches on their ActionTag extra. PickContact opens the
 * system contact picker for a result, and proupd asks the settings activity to refresh its pro
 * label. The activity's awaitingContact flag is shared state: it stops a second picker from
 * opening while one is pending.
 */
package ru.rennolix.antitow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Log;

class ContactPickReceiver extends BroadcastReceiver {

    final SettingsActivity settings;

    ContactPickReceiver(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(final Context c, final Intent intent) {
        final String action = intent.getStringExtra("ActionTag");
        // The ActionTag extra must be present, because equals is called on it directly; the two
        // tags are checked independently of each other.
        if (action.equals("PickContact")) {
            if (!settings.awaitingContact) {
                Log.v("PICKER", "OPENPICKER");
                final Intent intent1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // 1001 is the request code that the activity's result callback will receive for
                // this pick.
                settings.startActivityForResult(intent1, 1001);
                settings.awaitingContact = true;
            }
        }
        if (action.equals("proupd")) {
            settings.refreshProLabel();
        }
    }

}
