/*
 * Shows the settings screen as a list of preference rows keyed by integer ids and edits their
 * values through AppSettings. A row tap reaches onSettingClick with its prefId: toggles flip a
 * flag and mirror it into the row's checkbox, while other ids open number, choice, phone or
 * confirmation dialogs that hand the row view and prefId on to their listeners. updateItemValue
 * and applyChoice then store the chosen value and rewrite the row header. A contact pick returns
 * through onActivityResult with request code 1001, and the pro status check goes out as a local
 * broadcast. The "UpdateSettings" receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package ru.rennolix.antitow;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity {

    AppSettings prefs;
    Context appContext;
	ListView settingsList;
	SettingsListAdapter adapter;
	SwipeRefreshLayout refreshLayout;
	/**
	 * Cleared when a contact pick comes back with RESULT_OK.
	 */
	boolean awaitingContact = false;
    /**
     * Row of the pro-account item, saved on tap so refreshProLabel can update its header once the
     * status check has answered.
     */
    View pendingView;

	/**
	 * Listens for the local "UpdateSettings" broadcast; its lifetime is tied to this activity by
	 * onCreate and onDestroy.
	 */
	private BroadcastReceiver settingsReceiver = new ContactPickReceiver(this);

	// list resources hold "value,label" pairs separated by ';'
	private void applyChoice(int prefId, int which, String label, View v) {
		// Resolves which, the position picked in the dialog, against the same ';'-split list the
		// dialog was built from, takes the part before the comma as the value, stores it and
		// writes the chosen label into the row header. For a list like "0,Off;10,Ten" and which 1,
		// the stored value is 10. Only prefIds 3 and 20 are handled; any other id does nothing.
		switch (prefId) {
			case 3:
				TextView tvTimeout = (TextView)v.findViewById(R.id.tvMenuHead);
				String timeoutHead = getResources().getString(R.string.pref_3_int_time_until_start);
				int timeoutValue = Integer.parseInt(getResources()
						.getString(R.string.pref_3_int_time_until_start_listInt).split(";")[which].split(",")[0]);
				prefs.setTimeStart(timeoutValue);
				tvTimeout.setText(String.format(timeoutHead, label));
				break;
			case 20:
				TextView tvTheme = (TextView)v.findViewById(R.id.tvMenuHead);
				String themeHead = getResources().getString(R.string.pref_20_int_theme);
				int themeValue = Integer.parseInt(getResources().getString(R.string.pref_20_int_theme_listInt)
						.split(";")[which].split(",")[0]);
				prefs.setTheme(themeValue);
				tvTheme.setText(String.format(themeHead, label));
				break;
		}
	}

	/**
	 * Static forwarder to the private applyChoice, giving code outside this class a way to apply a
	 * dialog selection.
	 */
	static void dispatchChoice(SettingsActivity activity, int prefId, int which, String label, View v) {
		activity.applyChoice(prefId, which, label, v);
	}

	/**
	 * Dispatches a tap by prefId; itemPos is not read. Each toggle writes the inverted flag first
	 * and then reads it back for the checkbox, so the box always shows the stored value; the null
	 * check covers rows without a chkPref view. Ids with no case here do nothing.
	 */
	final void onSettingClick(View v, int itemPos, final int prefId) {
        switch (prefId) {
			case 2:
				showPhoneNumberDialog(v);
				break;
			case 3:
				// Dialog items are the labels at index 1 of each pair, in resource order, so the
				// picked position is the same index applyChoice later uses to read the value.
				String timeOut = getResources().getString(R.string.pref_3_int_time_until_start_listInt);
				String intervalStr = getResources().getString(R.string.pref_3_int_time_until_start_dialog);
				String[] pairs1 = timeOut.split(";");
				List<String> triggersList = new ArrayList<>();
				for (int i = 0; i < pairs1.length; i++) {
					String[] keyValue = pairs1[i].split(",");
					triggersList.add(keyValue[1]);
				}
                showChoiceDialog(triggersList.toArray(new String[triggersList.size()]), prefId, intervalStr, v);
				break;
			case 4:
                prefs.setPoints(!prefs.isPoints());
                CheckBox cb1 = (CheckBox) v.findViewById(R.id.chkPref);
				if (cb1 != null) {
					cb1.setChecked(prefs.isPoints());
				}
				break;
			case 5:
				String autoPointsTitle = getResources().getString(R.string.pref_5_int_your_points_dialog);
				// Custom points are limited to 1..500; the other number rows below use 1..10 or
				// 1..60, and each dialog starts with the current stored value.
				showIntInputDialog(v, autoPointsTitle, prefId, prefs.getCustomBalls(), 1, 500);
				break;
			case 6:
                prefs.setCall(!prefs.isCall());
                CheckBox cb2 = (CheckBox)v.findViewById(R.id.chkPref);
				if (cb2 != null) {
					cb2.setChecked(prefs.isCall());
				}
				break;
			case 8:
				String maxCallsStr = getResources().getString(R.string.pref_8_int_max_calls_info_dialog);
				showIntInputDialog(v, maxCallsStr, prefId, prefs.getMaxCall(), 1, 10);
				break;
			case 9:
                prefs.setSendSms(!prefs.isSendSms());
                CheckBox cb3 = (CheckBox)v.findViewById(R.id.chkPref);
				if (cb3 != null) {
					cb3.setChecked(prefs.isSendSms());
				}
				break;
			case 10:
				String smsCountStr = getResources().getString(R.string.pref_10_int_count_sms_info_dialog);
				showIntInputDialog(v, smsCountStr, prefId, prefs.getMaxSms(), 1, 10);
				break;
			case 11:
				String timerMin = getResources().getString(R.string.pref_11_int_timer_min_info_dialog);
				showIntInputDialog(v, timerMin, prefId, prefs.getAutoParkMin(), 1, 60);
				break;
			case 12:
                prefs.setResetTimer(!prefs.isResetTimer());
                CheckBox cb5 = (CheckBox)v.findViewById(R.id.chkPref);
				if (cb5 != null) {
					cb5.setChecked(prefs.isResetTimer());
				}
				break;
			case 14:
                prefs.setStopLowBattery(!prefs.isStopLowBattery());
                CheckBox cb6 = (CheckBox)v.findViewById(R.id.chkPref);
				if (cb6 != null) {
					cb6.setChecked(prefs.isStopLowBattery());
				}
				break;
			case 15:
				String gpsTimer = getResources().getString(R.string.pref_15_int_gps_update_info_dialog);
				showIntInputDialog(v, gpsTimer, prefId, prefs.getGpsUpdate(), 1, 60);
				break;
			case 16:
                prefs.setDontCountInMove(!prefs.isDontCountInMove());
                CheckBox cb8 = (CheckBox)v.findViewById(R.id.chkPref);
				if (cb8 != null) {
					cb8.setChecked(prefs.isDontCountInMove());
				}
				break;
			case 18:
                // pendingView must be set before the request so that the later header refresh
                // finds this row.
                pendingView = v;
                requestProCheck(v);
				break;
			case 19:
                prefs.setRunCmds(!prefs.isRunCmds());
                CheckBox cb12 = (CheckBox) v.findViewById(R.id.chkPref);
				if (cb12 != null) {
					cb12.setChecked(prefs.isRunCmds());
				}
				break;
			case 20:
				String skinsStr = getResources().getString(R.string.pref_20_int_theme_listInt);
				// Formatting the header string with an empty value turns it into the dialog title.
				String skinDialog = String.format(getResources().getString(R.string.pref_20_int_theme), "");
				String[] skinPairs = skinsStr.split(";");
				List<String> skinList = new ArrayList<>();
				for (int i = 0; i < skinPairs.length; i++) {
					String[] keyValue = skinPairs[i].split(",");
					skinList.add(keyValue[1]);
				}
				showChoiceDialog(skinList.toArray(new String[skinList.size()]), prefId, skinDialog, v);
				break;
			case 21:
				// Reset needs confirmation: OK goes to ConfirmFinishListener and Cancel to
				// ResetCancelListener.
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(R.string.pref_21_void_reset_dialog)
						.setPositiveButton(R.string.ok, new ConfirmFinishListener( this, this))
						.setNegativeButton(R.string.cancel, new ResetCancelListener( this));
				AlertDialog ad = adb.create();
				ad.show();
				break;
		}
	}

	private void showIntInputDialog(View v, String title, final int prefId, final int prefValue, int minValue, int maxValue) {
		// The edit box is inflated without a parent and then wrapped in a LinearLayout with
		// 20-pixel margins on every side, since setMargins takes pixels.
		EditText etInput = (EditText)getLayoutInflater().inflate(R.layout.editbox, null);
		etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		etInput.setText(Integer.toString(prefValue));

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		LinearLayout ll = new LinearLayout(appContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int m = 20;
		lp.setMargins(m,m,m,m);
		ll.addView(etInput, lp);
		// OK hands the input box, the min and max bounds, the row and prefId to
		// RangeInputListener, which has everything it needs to check and apply the number.
		adb.setTitle(title)
				.setView(ll)
				.setPositiveButton(getResources().getString(R.string.ok), new RangeInputListener(this, etInput, minValue, maxValue, v, prefId))
				.setNegativeButton(getResources().getString(R.string.cancel), new CancelOnClickListener(this));
		AlertDialog ad = adb.create();
		ad.show();
	}

	private void showChoiceDialog(CharSequence[] items, final int prefId, String title, final View v) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(title);
		// ItemSelectListener receives the items, prefId and row, so a picked position can be
		// matched back to its label and to the row to update.
		adb.setItems(items, new ItemSelectListener(this, prefId, items, v));
		AlertDialog ad = adb.create();
		ad.show();
	}

    private void showPhoneNumberDialog(final View v) {

        // Prefilled with the stored owner number and using the phone keypad; on OK,
        // OwnerPhoneSaveListener receives the box and the row.
        final EditText etInput = (EditText)getLayoutInflater().inflate(R.layout.editbox, null);
        etInput.setInputType(InputType.TYPE_CLASS_PHONE);
        etInput.setText(prefs.getOwner());

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        LinearLayout ll = new LinearLayout(appContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int m = 20;
		lp.setMargins(m,m,m,m);
        ll.addView(etInput, lp);

        adb.setTitle(getResources().getString(R.string.tvNumber))
				.setView(ll)
				.setPositiveButton(getResources().getString(R.string.ok),
						new OwnerPhoneSaveListener(this, etInput, v))
				.setNegativeButton(getResources().getString(R.string.cancel),
						new OwnerPhoneCancelListener(this));
        AlertDialog ad = adb.create();
        ad.show();
    }

	/**
	 * Stores a number accepted by a dialog in the preference matching prefId and shows it in the
	 * row header through that header's format string. The handled prefIds are the same as the
	 * number rows opened through showIntInputDialog; any other id is ignored. The header null
	 * check still lets the value be saved when a row has no tvMenuHead.
	 */
	final void updateItemValue(final View v, int result, final int prefId) {
        switch (prefId) {
			case 5:
				TextView tv1 = (TextView)v.findViewById(R.id.tvMenuHead);
				String autoPoints = getResources().getString(R.string.pref_5_int_your_points);
                prefs.setCustomBalls(result);
				if (tv1 != null) {
					tv1.setText(String.format(autoPoints, result));
				}
				break;
			case 8:
				TextView tv2 = (TextView)v.findViewById(R.id.tvMenuHead);
				String maxCalls = getResources().getString(R.string.pref_8_int_max_calls);
                prefs.setMaxCall(result);
				if (tv2 != null) {
					tv2.setText(String.format(maxCalls, result));
				}
				break;
			case 10:
				TextView tv3 = (TextView)v.findViewById(R.id.tvMenuHead);
				String maxSMS = getResources().getString(R.string.pref_10_int_count_sms);
                prefs.setMaxSms(result);
				if (tv3 != null) {
					tv3.setText(String.format(maxSMS, result));
				}
				break;
			case 11:
				TextView tv4 = (TextView)v.findViewById(R.id.tvMenuHead);
				String timerMin = getResources().getString(R.string.pref_11_int_timer_min);
                prefs.setAutoParkMin(result);
				if (tv4 != null) {
					tv4.setText(String.format(timerMin, result));
				}
				break;
			case 15:
				TextView tv5 = (TextView)v.findViewById(R.id.tvMenuHead);
				String gpsTimer = getResources().getString(R.string.pref_15_int_gps_update);
                prefs.setGpsUpdate(result);
				if (tv5 != null) {
					tv5.setText(String.format(gpsTimer, result));
				}
				break;
		}
	}

    private void requestProCheck(View v) {
        // The header shows "..." until an answer arrives; the check itself is a local broadcast
        // with action "UpdateAct" and ActionTag "CheckPro", so only receivers registered in this
        // process get it.
        TextView tvPro = (TextView)v.findViewById(R.id.tvMenuHead);
        String pendingText = getResources().getString(R.string.pref_18_str_pro_account);
        if (tvPro != null) {
            tvPro.setText(String.format(pendingText, "..."));
        }
        Intent checkLic = new Intent("UpdateAct");
        checkLic.putExtra("ActionTag", "CheckPro");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(checkLic);
    }

    final void refreshProLabel() {
        // Does nothing until the pro row has been tapped; after that it reads prefs.isPro() and
        // shows PRO or FREE.
        if (pendingView != null) {
            TextView tvPro = (TextView)pendingView.findViewById(R.id.tvMenuHead);
            String proLabel = getResources().getString(R.string.pref_18_str_pro_account);
            String status = prefs.isPro() ? "PRO" : "FREE";
            tvPro.setText(String.format(proLabel, status));
        }
    }

	private TextView getOwnerItemHead() {
		TextView head = null;
		if (settingsList != null) {
			// getChildAt counts only the rows that are currently visible, so list position 2, the
			// owner row, is shifted by the first visible position; with position 1 at the top,
			// child 1 is used. This relies on prefId 2 staying third in setupSettingsList.
			View itemView = settingsList.getChildAt(2 - settingsList.getFirstVisiblePosition());
			head = (TextView)itemView.findViewById(R.id.tvMenuHead);
		}
		return head;
	}
	public void setupSettingsList() {
        // List order is row order. Entries with no case in onSettingClick, such as 0, the negative
        // values and 22, do nothing if passed to it. Position 2 must stay prefId 2 for
        // getOwnerItemHead.
        List<Integer> settingsIdList = new ArrayList<>();
        settingsIdList.add(-1);
        settingsIdList.add(22);
        settingsIdList.add(2);
        settingsIdList.add(3);
        settingsIdList.add(0);
        settingsIdList.add(4);
        settingsIdList.add(5);
        settingsIdList.add(0);
        settingsIdList.add(6);
        settingsIdList.add(8);
        settingsIdList.add(0);
        settingsIdList.add(9);
        settingsIdList.add(10);
        settingsIdList.add(0);
        settingsIdList.add(11);
        settingsIdList.add(12);
        settingsIdList.add(-13);
        settingsIdList.add(14);
        settingsIdList.add(15);
        settingsIdList.add(16);
        settingsIdList.add(-17);
        settingsIdList.add(18);
        settingsIdList.add(19);
        settingsIdList.add(20);
        settingsIdList.add(0);
        settingsIdList.add(21);

		adapter = new SettingsListAdapter(this, settingsIdList);
		settingsList = (ListView) findViewById(R.id.lstSettings);
		// List setup is skipped if the layout has no lstSettings, but the refresh layout below is
		// still used either way.
		if (settingsList != null) {
			settingsList.setAdapter(adapter);
			settingsList.setDivider(null);
			settingsList.setOnItemClickListener(new ListItemClickListener(this, settingsIdList));
		}

		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipyrefreshlayout);
		refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		refreshLayout.setRefreshing(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The owner header is looked up before the switch so both the chooser path and the
		// single-number path can update it.
		TextView head = getOwnerItemHead();

		switch (requestCode) {
			case 1001:
				if (resultCode == RESULT_OK) {
					awaitingContact = false;

					Uri contactData = data.getData();
					// The picked contact's id is the last segment of the returned URI and is used
					// to query all of that contact's phone numbers.
					String id = contactData.getLastPathSegment();
					Cursor c = null;
					String phoneNumber = "";
					List<String> allNumbers = new ArrayList<>();

					try {
						c = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
								new String[]{id}, null);
						int phoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

						if (c.moveToFirst()) {
							phoneNumber = "";
							// Every number is collected; phoneNumber ends up holding the last one
							// read, which is the only one when the list has a single entry.
							while (c.isAfterLast() == false) {
								phoneNumber = c.getString(phoneIdx);
								allNumbers.add(phoneNumber);
								c.moveToNext();
							}
						}
					} catch (Exception e) {
						// keep whatever numbers were read before the failure
					} finally {
						if (c != null) {
							c.close();
						}
					}

					CharSequence[] phones = allNumbers.toArray(new String[allNumbers.size()]);
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle(getString(R.string.dlg_select_number));
					// The chooser is built every time but shown only when the contact has more
					// than one number.
					adb.setItems(phones, new OwnerSelectListener(this, phones, head));
					AlertDialog ad = adb.create();
					//если телефонов больше одного, предложить выбрать
					//иначе сразу записываем
					if (allNumbers.size() > 1) {
						ad.show();
					} else if (!allNumbers.isEmpty()) {
						// A single number is normalized and saved even if normalizing leaves it
						// empty; the empty case only changes the header to the "number needed"
						// text. When the contact has no numbers, nothing is changed.
						String correctedNumber = PhoneNumbers.normalize(phoneNumber);
						prefs.setOwner(correctedNumber);
						if (correctedNumber.equals("")) {
							correctedNumber = getResources().getString(R.string.tvNumberNeed);
						}
						head.setText(String.format(getResources().getString(R.string.pref_2_phone_owner), correctedNumber));

					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        appContext = this.getApplicationContext();
        prefs = new AppSettings(appContext);
        // The theme is applied before setContentView so inflation uses it.
        AppUtils.applyTheme(this, prefs.getTheme());
		setContentView(R.layout.activity_settings);

		View closeSettings = findViewById(R.id.ibtBack);
		closeSettings.setOnClickListener(new CloseSettingsClickListener( this, this));
		// Registered with this activity's context and removed in onDestroy using the same receiver
		// object.
		LocalBroadcastManager.getInstance(this)
                .registerReceiver(settingsReceiver, new IntentFilter("UpdateSettings"));

		setupSettingsList();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsReceiver);
		super.onDestroy();
	}
}
