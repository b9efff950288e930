/*
 * Builds each row of the settings list from an integer id: negative ids become group headers, zero
 * becomes a separator, and positive ids become a setting row whose layout, title and help text
 * depend on the id. Most titles are format strings filled with a current value from an AppSettings
 * store that the adapter owns. Flag rows get a checkbox whose listener flips that same store, and
 * the owner row gets a picker icon that broadcasts a contact-pick request. Choice rows parse a
 * key,label list from resources and attach the parsed entries to the row.
 */
package ru.rennolix.antitow;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of Integer setting ids; the same list is given to the superclass and kept in
 * items, which getCount and getView read directly.
 */
public class SettingsListAdapter extends ArrayAdapter<Integer> {
    /**
     * Used for inflating rows and reading resources, and PickerClickListener uses it to reach
     * LocalBroadcastManager.
     */
    final Context context;
    private final List items;
    /**
     * Most setting rows overwrite this with the value they display, so after rendering it holds
     * the value of whichever such row getView built last. Rows 2, 3, 20 and 21, separators and
     * headers leave it unchanged. It holds a Boolean after a flag row.
     */
    public Object value;
    /**
     * Created from the adapter's context in the constructor; the toggle listeners built in getView
     * reach it through the adapter and both read and write it.
     */
    AppSettings store;


    public SettingsListAdapter(Context context, List values) {
        // getView inflates its own layouts and never calls the superclass, so list rows are not
        // built from this layout.
        super(context, R.layout.list_report, values);
        this.context = context;
        store = new AppSettings(context);
        this.items = values;
    }

    /**
     * Each call to getView appends the row it returns, one entry per call, including rebuilt rows
     * for positions already shown.
     */
    public List views = new ArrayList();

    @Override
    public int getCount() {
        // Counts the list given to the constructor directly.
        return items.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only setting rows (id 1 or more) are enabled. Separators (0) and group headers
        // (negative) report disabled, so the list does not deliver item clicks for them.
        return ((Integer) items.get(position)) >= 1;
    }

    // Negative ids are group headers, 0 is a separator, positive ids are settings.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call because convertView is not reused, so each row and
        // its listeners are built from scratch.
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;
        Integer itemId = (Integer) items.get(position);
        // pref_normal is the starting layout. A separator, every id with a case below and every
        // negative id replace it, so only positive ids without a case (for example 1 or 7) keep
        // it, with no text set.
        rowView = inflater.inflate(R.layout.pref_normal, parent, false);
        if (itemId == 0) {
            rowView = inflater.inflate(R.layout.pref_separator, parent, false);
        }
        if (itemId >= 1) {
            // Each case uses one of three layouts: pref_owner for the owner number, pref_normal2
            // for values and choices, and pref_normal2bool for flags with a checkbox.
            switch (itemId) {
                case 2:
                    // info is declared here, and because every case of a switch shares one scope,
                    // the later cases reuse this variable and assign it before use. Moving this
                    // declaration out of case 2 would stop the later cases from compiling.
                    rowView = inflater.inflate(R.layout.pref_owner, parent, false);
                    final String value2 = context.getResources().getString(
                            R.string.pref_2_phone_owner);
                    String info = context.getResources().getString(
                            R.string.pref_2_phone_owner_info);
                    final TextView tvMenuHead = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final ImageView btPicker = (ImageView) rowView
                            .findViewById(R.id.btPicker);

                    // The picker icon follows the stored theme: 0 selects the dark icon and 1 the
                    // light one, and any other value leaves the layout's own image.
                    switch (store.getTheme()) {
                        case 0:
                            if (btPicker != null) {
                                btPicker.setImageResource(R.drawable.ic_menu_picker_dark);
                            }
                            break;
                        case 1:
                            if (btPicker != null) {
                                btPicker.setImageResource(R.drawable.ic_menu_picker_light);
                            }
                            break;
                    }

                    if (btPicker != null) {
                        // Tapping the icon sends the PickContact broadcast instead of launching
                        // the picker from inside the adapter.
                        btPicker.setOnClickListener(new PickerClickListener(this));
                    }

                    if (tvMenuHead != null) {
                        String phoneNumber = store.getOwner();
                        // An empty owner number is shown as the tvNumberNeed placeholder, the same
                        // fallback OwnerPhoneSaveListener uses after saving.
                        if (phoneNumber.equals("")) {
                            phoneNumber = (String) context.getResources().getText(
                                    R.string.tvNumberNeed);
                        }
                        tvMenuHead.setText(String.format(value2, phoneNumber));
                    }
                    if (tvMenuInfo != null) {
                        // Help texts are parsed as HTML, so markup in the string resource is
                        // displayed as styling rather than as raw tags.
                        tvMenuInfo.setText(Html.fromHtml(info));
                    }
                    break;
                case 11:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    final String value11 = context.getResources().getString(
                            R.string.pref_11_int_timer_min);
                    String info11 = context.getResources().getString(
                            R.string.pref_11_int_timer_min_info);
                    // The title calls getAutoParkMin again instead of reading value, so both come
                    // from the store at the time of this call.
                    value = store.getAutoParkMin();
                    final TextView tvMenuHead11 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo11 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    if (tvMenuHead11 != null) {
                        tvMenuHead11.setText(String.format(value11,
                                store.getAutoParkMin()));
                    }
                    if (tvMenuInfo11 != null) {
                        tvMenuInfo11.setText(Html.fromHtml(info11));
                    }
                    break;
                case 3:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    final String value3 = context.getResources().getString(
                            R.string.pref_3_int_time_until_start);
                    String info3 = context.getResources().getString(
                            R.string.pref_3_int_time_until_start_info);
                    // The choice resource is split on semicolons into key,label pairs. For
                    // "0,x;1,y" this builds two SettingEntry objects, with positions 0 and 1 and
                    // labels x and y. Each pair needs an integer key before its comma and a label
                    // after it, or parseInt or the array index throws.
                    final String[] pairs3 = context
                            .getResources()
                            .getString(
                                    R.string.pref_3_int_time_until_start_listInt)
                            .split(";");
                    final List list3 = new ArrayList();
                    String label3 = "";
                    for (int i = 0; i < pairs3.length; i++) {
                        final String[] keyValue = pairs3[i].split(",");
                        final SettingEntry entry = new SettingEntry(this);
                        entry.position = Integer.parseInt(keyValue[0]);
                        entry.label = keyValue[1];
                        list3.add(entry);
                        // The label whose key equals the stored start time becomes the title
                        // argument. With the list above and a stored value of 1 the title gets y;
                        // if no key matches, it is formatted with an empty string.
                        if (entry.position == store.getTimeStart()) {
                            label3 = entry.label;
                        }
                    }
                    // The parsed entries are stored as the row's tag, so the choice list travels
                    // with this row view.
                    rowView.setTag(list3);
                    final TextView tvMenuHead3 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo3 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    if (tvMenuHead3 != null) {
                        tvMenuHead3.setText(String.format(value3, label3));
                    }
                    if (tvMenuInfo3 != null) {
                        tvMenuInfo3.setText(Html.fromHtml(info3));
                    }
                    break;
                case 20:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    final String value20 = context.getResources().getString(
                            R.string.pref_20_int_theme);
                    // Reuses the info variable declared in case 2 rather than declaring a new one,
                    // as case 3 does with info3.
                    info = context.getResources().getString(
                            R.string.pref_20_int_theme_info);
                    final String[] pairs20 = context
                            .getResources()
                            .getString(
                                    R.string.pref_20_int_theme_listInt)
                            .split(";");
                    final List list20 = new ArrayList();
                    String label20 = "";
                    for (int i = 0; i < pairs20.length; i++) {
                        final String[] keyValue = pairs20[i].split(",");
                        final SettingEntry entry = new SettingEntry(this);
                        entry.position = Integer.parseInt(keyValue[0]);
                        entry.label = keyValue[1];
                        list20.add(entry);
                        // Same selection as case 3, but matched against the stored theme; for
                        // example a stored theme of 0 picks the label of the pair whose key is 0.
                        if (entry.position == store.getTheme()) {
                            label20 = entry.label;
                        }
                    }
                    // As with case 3, the theme choices are attached to the row as its tag.
                    rowView.setTag(list20);
                    final TextView tvMenuHead20 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo20 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    if (tvMenuHead20 != null) {
                        tvMenuHead20.setText(String.format(value20, label20));
                    }
                    if (tvMenuInfo20 != null) {
                        tvMenuInfo20.setText(Html.fromHtml(info));
                    }
                    break;
                case 4:
                    rowView = inflater.inflate(R.layout.pref_normal2bool, parent,
                            false);
                    final String value4 = context.getResources().getString(
                            R.string.pref_4_bool_NumberOfPoints);
                    info = context.getResources().getString(
                            R.string.pref_4_bool_NumberOfPoints_info);
                    // Flag rows place the Boolean in value, set the checkbox from the store, and
                    // give it a listener bound to that checkbox.
                    value = store.isPoints();
                    final TextView tvMenuHead4 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo4 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final CheckBox cbNumberOfPoint = (CheckBox) rowView.findViewById(R.id.chkPref);
                    if (cbNumberOfPoint != null) {
                        cbNumberOfPoint.setChecked(store.isPoints());
                        // On each click the listener flips isPoints in this adapter's store and
                        // sets the box from the value read back.
                        cbNumberOfPoint.setOnClickListener(new NumberOfPointsToggleListener(this, cbNumberOfPoint));
                    }
                    if (tvMenuHead4 != null) {
                        // Flag rows use their title string as plain text, with no format argument.
                        tvMenuHead4.setText(value4);
                    }
                    if (tvMenuInfo4 != null) {
                        tvMenuInfo4.setText(Html.fromHtml(info));
                    }
                    break;
                case 5:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    final String value5 = context.getResources().getString(
                            R.string.pref_5_int_your_points);
                    info = context.getResources().getString(
                            R.string.pref_5_int_your_points_info);
                    value = store.getCustomBalls();
                    final TextView tvMenuHead5 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo5 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    if (tvMenuHead5 != null) {
                        // Title is formatted with getCustomBalls, read from the store again rather
                        // than taken from value.
                        tvMenuHead5.setText(String.format(value5,
                                store.getCustomBalls()));
                    }
                    if (tvMenuInfo5 != null) {
                        tvMenuInfo5.setText(Html.fromHtml(info));
                    }
                    break;
                case 6:
                    rowView = inflater.inflate(R.layout.pref_normal2bool, parent,
                            false);
                    final String value6 = context.getResources().getString(
                            R.string.pref_6_bool_call_to_owner);
                    info = context.getResources().getString(
                            R.string.pref_6_bool_call_to_owner_info);
                    value = store.isCall();
                    final TextView tvMenuHead6 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo6 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final CheckBox cbCallToOwner = (CheckBox) rowView.findViewById(R.id.chkPref);
                    if (cbCallToOwner != null) {
                        cbCallToOwner.setChecked(store.isCall());
                        // CallOwnerToggleListener flips isCall in this same store and sets the box
                        // from the stored result.
                        cbCallToOwner.setOnClickListener(new CallOwnerToggleListener(this, cbCallToOwner));
                    }
                    if (tvMenuHead6 != null) {
                        tvMenuHead6.setText(value6);
                    }
                    if (tvMenuInfo6 != null) {
                        tvMenuInfo6.setText(Html.fromHtml(info));
                    }
                    break;
                case 8:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    final String value8 = context.getResources().getString(
                            R.string.pref_8_int_max_calls);
                    info = context.getResources().getString(
                            R.string.pref_8_int_max_calls_info);
                    value = store.getMaxCall();
                    final TextView tvMenuHead8 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo8 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    if (tvMenuHead8 != null) {
                        // Title is formatted with getMaxCall from the store.
                        tvMenuHead8.setText(String.format(value8,
                                store.getMaxCall()));
                    }
                    if (tvMenuInfo8 != null) {
                        tvMenuInfo8.setText(Html.fromHtml(info));
                    }
                    break;
                case 9:
                    rowView = inflater.inflate(R.layout.pref_normal2bool, parent,
                            false);
                    final String value9 = context.getResources().getString(
                            R.string.pref_9_bool_sms);
                    info = context.getResources().getString(
                            R.string.pref_9_bool_sms_info);
                    value = store.isSendSms();
                    final TextView tvMenuHead9 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo9 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final CheckBox cbSendSms = (CheckBox) rowView.findViewById(R.id.chkPref);
                    if (cbSendSms != null) {
                        cbSendSms.setChecked(store.isSendSms());
                        // SmsToggleListener flips isSendSms in this store and sets the box from
                        // the stored result.
                        cbSendSms.setOnClickListener(new SmsToggleListener(this, cbSendSms));
                    }
                    if (tvMenuHead9 != null) {
                        tvMenuHead9.setText(value9);
                    }
                    if (tvMenuInfo9 != null) {
                        tvMenuInfo9.setText(Html.fromHtml(info));
                    }
                    break;
                case 10:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    final String value10 = context.getResources().getString(
                            R.string.pref_10_int_count_sms);
                    info = context.getResources().getString(
                            R.string.pref_10_int_count_sms_info);
                    value = store.getMaxSms();
                    final TextView tvMenuHead10 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo10 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    if (tvMenuHead10 != null) {
                        // Title is formatted with getMaxSms from the store.
                        tvMenuHead10.setText(String.format(value10,
                                store.getMaxSms()));
                    }
                    if (tvMenuInfo10 != null) {
                        tvMenuInfo10.setText(Html.fromHtml(info));
                    }
                    break;
                case 12:
                    rowView = inflater.inflate(R.layout.pref_normal2bool, parent,
                            false);
                    final String value12 = context.getResources().getString(
                            R.string.pref_12_bool_timer_gpsclear);
                    info = context.getResources().getString(
                            R.string.pref_12_bool_timer_gpsclear_info);
                    value = store.isResetTimer();
                    final TextView tvMenuHead12 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo12 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final CheckBox cbResetTimer = (CheckBox) rowView.findViewById(R.id.chkPref);
                    if (cbResetTimer != null) {
                        cbResetTimer.setChecked(store.isResetTimer());
                        // ResetTimerToggleListener is bound to the reset-timer checkbox, created
                        // the same way as the other flag rows.
                        cbResetTimer.setOnClickListener(new ResetTimerToggleListener(this, cbResetTimer));
                    }
                    if (tvMenuHead12 != null) {
                        tvMenuHead12.setText(value12);
                    }
                    if (tvMenuInfo12 != null) {
                        tvMenuInfo12.setText(Html.fromHtml(info));
                    }
                    break;
                case 14:
                    rowView = inflater.inflate(R.layout.pref_normal2bool, parent,
                            false);
                    final String value14 = context.getResources().getString(
                            R.string.pref_14_bool_low_battery_stop);
                    info = context.getResources().getString(
                            R.string.pref_14_bool_low_battery_stop_info);
                    value = store.isStopLowBattery();
                    final TextView tvMenuHead14 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo14 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final CheckBox cbStopLowBattery = (CheckBox) rowView.findViewById(R.id.chkPref);
                    if (cbStopLowBattery != null) {
                        cbStopLowBattery.setChecked(store.isStopLowBattery());
                        // StopLowBatteryToggleListener is bound to the low-battery checkbox,
                        // created the same way as the other flag rows.
                        cbStopLowBattery.setOnClickListener(new StopLowBatteryToggleListener(this, cbStopLowBattery));
                    }
                    if (tvMenuHead14 != null) {
                        tvMenuHead14.setText(value14);
                    }
                    if (tvMenuInfo14 != null) {
                        tvMenuInfo14.setText(Html.fromHtml(info));
                    }
                    break;
                case 16:
                    rowView = inflater.inflate(R.layout.pref_normal2bool, parent,
                            false);
                    final String value16 = context.getResources().getString(
                            R.string.pref_16_bool_dont_count_inmove);
                    info = context.getResources().getString(
                            R.string.pref_16_bool_dont_count_inmove_info);
                    value = store.isDontCountInMove();
                    final TextView tvMenuHead16 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo16 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final CheckBox cbDontCountInMove = (CheckBox) rowView.findViewById(R.id.chkPref);
                    if (cbDontCountInMove != null) {
                        cbDontCountInMove.setChecked(store.isDontCountInMove());
                        // DontCountInMoveToggleListener is bound to the in-move checkbox, created
                        // the same way as the other flag rows.
                        cbDontCountInMove.setOnClickListener(new DontCountInMoveToggleListener(this, cbDontCountInMove));
                    }
                    if (tvMenuHead16 != null) {
                        tvMenuHead16.setText(value16);
                    }
                    if (tvMenuInfo16 != null) {
                        tvMenuInfo16.setText(Html.fromHtml(info));
                    }
                    break;
                case 15:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    final String value15 = context.getResources().getString(
                            R.string.pref_15_int_gps_update);
                    info = context.getResources().getString(
                            R.string.pref_15_int_gps_update_info);
                    value = store.getGpsUpdate();
                    final TextView tvMenuHead15 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo15 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    if (tvMenuHead15 != null) {
                        // Title is formatted with getGpsUpdate from the store.
                        tvMenuHead15.setText(String.format(value15,
                                store.getGpsUpdate()));
                    }
                    if (tvMenuInfo15 != null) {
                        tvMenuInfo15.setText(Html.fromHtml(info));
                    }
                    break;
                case 22:
                    rowView = inflater.inflate(R.layout.pref_normal2bool, parent,
                            false);
                    final String value22 = context.getResources().getString(
                            R.string.pref_22_bool_wakeup);
                    info = context.getResources().getString(
                            R.string.pref_22_bool_wakeup_info);
                    value = store.isWakeUp();
                    final TextView tvMenuHead22 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo22 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final CheckBox cbWakeUp = (CheckBox) rowView.findViewById(R.id.chkPref);
                    if (cbWakeUp != null) {
                        cbWakeUp.setChecked(store.isWakeUp());
                        // WakeUpToggleListener is bound to the wake-up checkbox, created the same
                        // way as the other flag rows.
                        cbWakeUp.setOnClickListener(new WakeUpToggleListener(this, cbWakeUp));
                    }
                    if (tvMenuHead22 != null) {
                        tvMenuHead22.setText(value22);
                    }
                    if (tvMenuInfo22 != null) {
                        tvMenuInfo22.setText(Html.fromHtml(info));
                    }
                    break;
                case 18:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    final String value18 = context.getResources().getString(
                            R.string.pref_18_str_pro_account);
                    info = context.getResources().getString(
                            R.string.pref_18_str_pro_account_info);
                    value = store.isPro();
                    final TextView tvMenuHead18 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo18 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    // The plan name is PRO when isPro returns true and FREE otherwise, and it
                    // fills the title's format argument. The row has no checkbox, so the plan is
                    // only displayed here.
                    String plan = "FREE";
                    if (store.isPro()) {
                        plan = "PRO";
                    }
                    if (tvMenuHead18 != null) {
                        tvMenuHead18.setText(String.format(value18, plan));
                    }
                    if (tvMenuInfo18 != null) {
                        tvMenuInfo18.setText(Html.fromHtml(info));
                    }
                    break;
                case 19:
                    rowView = inflater.inflate(R.layout.pref_normal2bool, parent,
                            false);
                    final String value19 = context.getResources().getString(
                            R.string.pref_19_bool_sms_commands);
                    info = context.getResources().getString(
                            R.string.pref_19_bool_sms_commands_info);
                    value = store.isRunCmds();
                    final TextView tvMenuHead19 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo19 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    final CheckBox cbRunCmds = (CheckBox) rowView.findViewById(R.id.chkPref);
                    if (cbRunCmds != null) {
                        cbRunCmds.setChecked(store.isRunCmds());
                        // RunCmdsToggleListener is bound to the SMS-commands checkbox, created the
                        // same way as the other flag rows.
                        cbRunCmds.setOnClickListener(new RunCmdsToggleListener(this, cbRunCmds));
                    }
                    if (tvMenuHead19 != null) {
                        tvMenuHead19.setText(value19);
                    }
                    if (tvMenuInfo19 != null) {
                        tvMenuInfo19.setText(Html.fromHtml(info));
                    }
                    break;
                case 21:
                    rowView = inflater
                            .inflate(R.layout.pref_normal2, parent, false);
                    // The reset row shows no stored value and has no checkbox; only its title and
                    // help text are set.
                    final String value21 = context.getResources().getString(
                            R.string.pref_21_void_reset);
                    info = context.getResources().getString(
                            R.string.pref_21_void_reset_info);
                    final TextView tvMenuHead21 = (TextView) rowView
                            .findViewById(R.id.tvMenuHead);
                    final TextView tvMenuInfo21 = (TextView) rowView
                            .findViewById(R.id.tvMenuInfo);
                    if (tvMenuHead21 != null) {
                        tvMenuHead21.setText(value21);
                    }
                    if (tvMenuInfo21 != null) {
                        tvMenuInfo21.setText(Html.fromHtml(info));
                    }
                    break;

            }
        }

        // Headers replace whatever layout was chosen above, since negative ids fall through every
        // earlier branch.
        if (itemId < 0) {
            rowView = inflater.inflate(R.layout.pref_group, parent, false);
            final TextView tvcaption = (TextView) rowView
                    .findViewById(R.id.tvCaption);
            String caption = "";
            // Only -1, -13 and -17 have captions; any other negative id gets an empty caption.
            switch (itemId) {
                case -1:
                    caption = context.getResources().getString(
                            R.string.pref_1_grp_alarm_params);
                    break;
                case -13:
                    caption = context.getResources().getString(
                            R.string.pref_13_grp_battery);
                    break;
                case -17:
                    caption = context.getResources().getString(
                            R.string.pref_17_grp_sys);
                    break;
            }
            tvcaption.setText(caption);
        }
        // Every row, including separators and headers, is recorded in views before it is returned.
        views.add(rowView);
        return rowView;
    }
}
