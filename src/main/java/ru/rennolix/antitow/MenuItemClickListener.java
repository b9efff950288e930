/*
 * Looks up the tapped row's tag in a list kept in the same order as the rows, and dispatches on
 * it. A tag can show a dialog through MainActivity, start an activity, or open a share chooser.
 * The reports row depends on the pro flag in MainActivity's settings.
 */
package ru.rennolix.antitow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Runs the left menu row's job by its tag, then closes the menu.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    final List tags;
    final Context context;

    MenuItemClickListener(MainActivity activity, List tags, Context context) {
        this.activity = activity;
        this.tags = tags;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes tags directly, so the list must match the menu rows one for one; in
        // the tests row 2 is reports and row 7 is settings. A null tag would throw from the string
        // switch.
        switch ((String) this.tags.get(position)) {
            case "owner":
                this.activity.showOwnerDialog();
                break;
            case "reports":
                // Without pro, the user gets the pro-account dialog instead of the reports screen.
                if (this.activity.settings.isPro()) {
                    this.activity.startActivity(new Intent(this.context, ReportsAct.class));
                } else {
                    this.activity.showProAccountDialog();
                }
                break;
            case "share":
                Intent share = new Intent(Intent.ACTION_SEND);
                // The shared text is the rating link string resource, sent as plain text through a
                // chooser.
                share.putExtra(Intent.EXTRA_TEXT, this.context.getResources().getString(R.string.uriOpenRating));
                share.setType("text/plain");
                this.activity.startActivity(Intent.createChooser(share, this.context.getResources().getText(R.string.ShareVia)));
                break;
            case "rate_us":
                this.activity.showRateDialog();
                break;
            case "changelog":
                this.activity.showDialogFragment(new ChangelogDialogFragment());
                break;
            case "settings":
                // onActivityResult 2001 applies a changed theme.
                this.activity.startActivityForResult(new Intent(this.context, SettingsActivity.class), 2001);
                break;
            default:
                break;
        }
        // Runs for every row, including unknown tags that fall through to default.
        this.activity.closeMenu();
    }
}
