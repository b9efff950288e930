/*
 * Renders the navigation drawer from a list of string keys. An item starting with a hyphen becomes
 * a separator, and one starting with a hash becomes a header showing the rest of its text. Known
 * keywords pick an icon and title; for owner, the row instead shows the stored owner number and a
 * contact-picker button. isEnabled keeps header and separator rows from being selected.
 */
package ru.rennolix.antitow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class MenuAdapter extends ArrayAdapter {
    private HashMap cache = new HashMap();
    final Context context;
    AppSettings settings;
    /**
     * Same list that is passed to the superclass; getCount and getView both read it, so its size
     * sets the row count.
     */
    private final List items;

    public MenuAdapter(Context context, List items) {
        super(context, R.layout.list_report, items);
        this.context = context;
        this.settings = new AppSettings(context);
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Starts from the plain item layout, then swaps in another layout for separators, the owner
     * row and the reports row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String item = (String)this.items.get(position);
        View view = inflater.inflate(R.layout.leftmenu_item, parent, false);
        // A hyphen item keeps the separator view, since it matches no keyword case below.
        if (item.startsWith("-")) {
            view = inflater.inflate(R.layout.leftmenu_separator, parent, false);
        }

        if (item.startsWith("#")) {
            ((TextView)view.findViewById(R.id.tvReportDate)).setText(item.replace("#", ""));
        } else {
            ImageView icon;
            TextView title;
            switch (item) {
                case "owner":
                    view = inflater.inflate(R.layout.leftmenu_owner, parent, false);
                    title = (TextView)view.findViewById(R.id.tvNumber);
                    icon = (ImageView)view.findViewById(R.id.btPicker);
                    // The owner layout's views are null-checked before use, unlike the other rows,
                    // so a layout without the picker or the number view still renders.
                    if (icon != null) {
                        icon.setOnClickListener(new PickContactClickListener(this));
                    }

                    if (title != null) {
                        String ownerNumber = this.settings.getOwner();
                        // An unset owner number, stored as empty, is replaced by a prompt string.
                        if (ownerNumber.equals("")) {
                            ownerNumber = (String)this.context.getResources().getText(R.string.tvNumberNeed);
                        }

                        title.setText(ownerNumber);
                    }
                    break;
                case "share":
                    // These rows reuse the item layout inflated above and set only its icon and
                    // title.
                    icon = (ImageView)view.findViewById(R.id.imgIcon);
                    title = (TextView)view.findViewById(R.id.tvMenuHead);
                    icon.setImageResource(R.drawable.ic_mnu_share);
                    title.setText(this.context.getResources().getText(R.string.mnuShare));
                    break;
                case "rate_us":
                    icon = (ImageView)view.findViewById(R.id.imgIcon);
                    title = (TextView)view.findViewById(R.id.tvMenuHead);
                    icon.setImageResource(R.drawable.ic_mnu_rateus);
                    title.setText(this.context.getResources().getText(R.string.mnuRateUS));
                    break;
                case "changelog":
                    icon = (ImageView)view.findViewById(R.id.imgIcon);
                    title = (TextView)view.findViewById(R.id.tvMenuHead);
                    icon.setImageResource(R.drawable.ic_mnu_changelog);
                    title.setText(this.context.getResources().getText(R.string.mnuChangelog));
                    break;
                case "settings":
                    icon = (ImageView)view.findViewById(R.id.imgIcon);
                    title = (TextView)view.findViewById(R.id.tvMenuHead);
                    icon.setImageResource(R.drawable.ic_mnu_settings);
                    title.setText(this.context.getResources().getText(R.string.mnuSettings));
                    break;
                case "reports":
                    // Reports uses a separate pro item layout but looks up the same icon and title
                    // IDs.
                    view = inflater.inflate(R.layout.leftmenu_item_pro, parent, false);
                    icon = (ImageView)view.findViewById(R.id.imgIcon);
                    title = (TextView)view.findViewById(R.id.tvMenuHead);
                    icon.setImageResource(R.drawable.ic_mnu_reports);
                    title.setText(this.context.getResources().getText(R.string.mnuReports));
                    break;
                // An unknown keyword returns the item layout with no icon or title set.
                default:
                    break;
            }
        }

        return view;
    }

    /**
     * Only rows whose text starts with a hash or a hyphen are disabled; every other row is
     * clickable.
     */
    public boolean isEnabled(int position) {
        return !((String)this.items.get(position)).startsWith("#") && !((String)this.items.get(position)).startsWith("-");
    }
}
