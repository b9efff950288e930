/*
 * Updates MainActivity's screen from broadcasts, with the ActionTag extra choosing the branch.
 * UpdateOnOff sets the start button countdown and the auto-park timer text. UpdLicData refreshes
 * controls, CheckPro queries billing inventory unless already pro, and PickContact opens the
 * contact picker once. Balls shows a text once more than ten seconds have elapsed. DrawBars fills
 * in distance and either speed or the satellite fix, then redraws the sensor graph. Views are
 * looked up again on every broadcast.
 */
package ru.rennolix.antitow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

class UpdateReceiver extends BroadcastReceiver {
	/**
	 * The activity whose fields (elapsedSeconds, pickingContact, hintText, statusText) and views
	 * this receiver reads and writes.
	 */
	final MainActivity activity;
	
	UpdateReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String actionTag = intent.getStringExtra("ActionTag");

		Button startButton;
		ToggleButton timerTgl;

		
		// Looked up on every call, so the references follow the activity's current layout; any of
		// them may be null, and later uses mostly check for that.
		activity.hintText = (TextView) activity.findViewById(R.id.tvAuto);
		timerTgl = (ToggleButton) activity.findViewById(R.id.tglTimer);
		startButton = (Button) activity.findViewById(R.id.btStartStop);
		
		
		if (actionTag.equals("UpdateOnOff")) {
			// button state update
			
			int secs = intent.getIntExtra("Secs", 0);
			// elapsedSeconds keeps the last seconds count. The "Balls" branch only updates once it
			// is above 10.
			activity.elapsedSeconds = secs;
			int timerPeriod  = activity.settings.getTimeStart();
			// Seconds left before start. With getTimeStart 30 and Secs 12, the button shows the
			// Starting text plus " - 18" and the unlock icon; from Secs 30 on it shows the Stop
			// text and the lock icon.
			int wait = timerPeriod - secs;
			
			// With the alarm off, the button shows the Start text and unlock icon whatever Secs
			// is.
			if (activity.settings.isAlarm()) {
				if (startButton != null) {
					if (wait>0) {
						String btstring = activity.getResources().getString(R.string.btStart_Starting) + " - " + wait;
						startButton.setText(btstring);
						startButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_startstop_unlock_dark, 0, 0, 0);
					} else {
						startButton.setText(activity.getResources().getString(R.string.btStart_Stop));
						startButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_startstop_lock_dark, 0, 0, 0);						
						}
				};
			}	else {if (startButton != null) {
				startButton.setText(activity.getResources().getString(R.string.btStart_Start));
				startButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_startstop_unlock_dark, 0, 0, 0);
				}};		
		
			
			if (activity.settings.isTimer()) {
				// ASecs falls back to getAutoParkMin converted to seconds, e.g. 5 gives 300; that
				// number becomes the toggle's text, its on-state text and the hint.
				String atstring = Integer.toString(intent.getIntExtra("ASecs", activity.settings.getAutoParkMin()*60));
				if (timerTgl != null) {
					timerTgl.setText(atstring);
					timerTgl.setTextOn(atstring);
				}
				if (activity.hintText != null) {
					activity.hintText.setText(atstring);
				}
			} else {
				if (timerTgl != null) {
					timerTgl.setTextOn(activity.getResources().getString(R.string.str_tgl_tmr_on));
				}
				if (activity.hintText != null) {
					activity.hintText.setText(activity.getResources().getText(R.string.tvAutoOff));
				}
			}

		}

		if (actionTag.equals("UpdLicData")) {
			activity.refreshControls();
		}

		if (actionTag.equals("CheckPro")) {
			// These returns end onReceive; no later branch could match the same tag anyway.
			if (activity.billingHelper == null) return;
			if (activity.settings.isPro()) return;

			// The query result is delivered to the activity's setupListener.
			activity.billingHelper.queryInventory(activity.setupListener);
		}

		
		
		if (actionTag.equals("PickContact")) {
			// While pickingContact is true no second picker opens; this branch sets the flag after
			// launching the picker with request code 1001.
			if (activity.pickingContact) return;
			activity.openMenu();
			final Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			contactPickerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivityForResult(contactPickerIntent, 1001);
			activity.pickingContact = true;
		}

		// Depends on elapsedSeconds from an earlier UpdateOnOff broadcast; until a Secs value
		// above 10 has arrived, bal texts are dropped.
		if (actionTag.equals("Balls") &&activity.elapsedSeconds>10) {
			activity.statusText = (TextView) activity.findViewById(R.id.tvBalls);
			activity.statusText.setText(intent.getStringExtra("bal"));
		}
		
		if (actionTag.equals("DrawBars")) {
			TextView tvPath = (TextView) activity.findViewById(R.id.tvPath);
			TextView tvPsys = (TextView) activity.findViewById(R.id.tvPsys);
			TextView tvSsys = (TextView) activity.findViewById(R.id.tvSsys);
			
			int fix = intent.getIntExtra("fix", 0);
			float path = intent.getFloatExtra("dist", 0);
			// Distance is shown in metres with no decimals, e.g. 87 shows as "87". Above 100 it is
			// divided by 1000 and shown with one decimal and the km text, so 1500 becomes "1.5".
			float pathkm = path / 1000.0f;
			float pathyrds = path * 1.0936f;
			float pathfoots = 3.28f * path;
			float pathialmiles = path * 0.00062f;
			tvPsys.setText(activity.getResources().getString(R.string.m));
			
			if (tvPath != null) {
				tvPath.setText(String.format("%1$.0f", path));
			}
			if (path>100) {
				tvPsys.setText(activity.getResources().getString(R.string.km));
				
				if (tvPath != null) {
					tvPath.setText(String.format("%1$.1f", pathkm));
				}
			}
			
			TextView tvSpeed = (TextView) activity.findViewById(R.id.tvSpeed);
			
			float spd = intent.getFloatExtra("spd", 0);
			if (tvSpeed != null){
				if (fix > 3) {
					// The mph branch runs only with fix above 3 and a tvSpeed view. It multiplies
					// speed by 2.234 (10 becomes 22.3) and replaces the distance with pathyrds, or
					// with pathialmiles once path exceeds 100 (1500 becomes 0.9).
					if
						(
							activity.getResources().getString(R.string.sms_gps_met).equals("mph")
							)	{
							spd = spd * 2.234f;
							tvPsys.setText(activity.getResources().getString(R.string.sms_gps_yr));
							if (tvPath != null) {
						tvPath.setText(String.format("%1$.1f", pathyrds));
							}
						if (path>100) {
							tvPsys.setText(activity.getResources().getString(R.string.sms_gps_ml));
							
							if (tvPath != null) {
						tvPath.setText(String.format("%1$.1f", pathialmiles));
							}
					}

						tvSsys.setText(activity.getResources().getString(R.string.sms_gps_met));
						tvSpeed.setText(String.format("%1$.1f", spd));
					} else {
						tvSsys.setText(activity.getResources().getString(R.string.sms_gps_met));
						tvSpeed.setText(String.format("%1$.1f", spd));

					}

					
				} else {
					// Shows fix + 1 copies of character 8226, e.g. three for fix 2, so the text is
					// never empty; the unit field reads "GPS " plus fix.
					String strSat = "" + (char) (8226);
					for (int i = 0; i < fix; i++){
						strSat += (char) (8226);
					}
					tvSpeed.setText(strSat);
					tvSsys.setText("GPS " + fix);
				}
				
			}
			
			int	statusMax = intent.getIntExtra("max", 0);
			// max and bars are passed to drawSenceGraph unchanged with a final 0; bars is null
			// when the extra is absent.
			int	statusActual [] = intent.getIntArrayExtra("bars");
			
			activity.drawSenceGraph(statusMax,statusActual, 0);
			
		}
	}

}
