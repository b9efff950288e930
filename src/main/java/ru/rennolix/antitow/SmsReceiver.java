/*
 * Reacts to incoming SMS: it joins the message parts, always starts AlarmService, and runs the
 * text as a command when the sender equals the stored owner number and SMS commands are enabled. A
 * command either changes a setting in AppSettings or sends a local "AlarmService" broadcast
 * carrying an ActionTag; every handled message also broadcasts "UpdateAct" with "UpdLicData".
 * handleSmsCommand reports whether a broadcast reached a receiver, and onReceive retries once when
 * it did not.
 */
package ru.rennolix.antitow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
    AppSettings prefs;
    Context appContext;


    private void startAlarmService(Context context) {
        Intent i = new Intent(context, AlarmService.class);
        context.startService(i);
    }

    /**
     * The text must match a case exactly after lowercasing and trimming; for example "  Timer 3 "
     * becomes "timer 3" and sets the auto-park timer to 3. run is true only when
     * LocalBroadcastManager found a receiver for the broadcast, so setting commands and unknown
     * text return false, onReceive repeats them, and they write the same value again.
     */
    private boolean handleSmsCommand(final String command, Context context) {
        boolean run = false;
        switch (command) {
            case "on":
                Intent startMain = new Intent("AlarmService");
                startMain.putExtra("ActionTag", "StartAlarm");
                run = LocalBroadcastManager.getInstance(context).sendBroadcast(startMain);
                break;
            case "off":
                Intent stopMain = new Intent("AlarmService");
                stopMain.putExtra("ActionTag", "StopAlarm");
                run = LocalBroadcastManager.getInstance(context).sendBroadcast(stopMain);
                break;
            case "sms on":
                prefs.setSendSms(true);
                break;
            case "sms off":
                prefs.setSendSms(false);
                break;
            case "call on":
                prefs.setCall(true);
                break;
            case "call off":
                prefs.setCall(false);
                break;
            case "timer 3":
                prefs.setAutoParkMin(3);
                break;
            case "timer 5":
                prefs.setAutoParkMin(5);
                break;
            case "timer off":
                prefs.setAutoParkMin(0);
                break;
            case "gps":
                Intent sendGps = new Intent("AlarmService");
                sendGps.putExtra("ActionTag", "SendSMS");
                run = LocalBroadcastManager.getInstance(context).sendBroadcast(sendGps);
                break;
            case "call":
                Intent call = new Intent("AlarmService");
                call.putExtra("ActionTag", "OutCall");
                run = LocalBroadcastManager.getInstance(context).sendBroadcast(call);
                break;
        }
        // Sent after every command, unknown text included, so it goes out twice whenever the
        // command is retried.
        Intent updLic = new Intent("UpdateAct");
        updLic.putExtra("ActionTag", "UpdLicData");
        LocalBroadcastManager.getInstance(context).sendBroadcast(updLic);

        return run;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        // Settings are read fresh for every SMS.
        prefs = new AppSettings(context);

		// The action is matched case-insensitively against the SMS_RECEIVED constant; any other
		// intent is ignored.
		if(intent != null && intent.getAction() != null && ACTION.compareToIgnoreCase(intent.getAction())==0){
			// A long SMS arrives as several PDUs; each one becomes an SmsMessage and their bodies
			// are joined in order below.
			Object[] pduArr = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] msgs = new SmsMessage[pduArr.length];
			for (int i = 0; i < pduArr.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pduArr[i]);
			}
			// The sender is taken from the first part and later compared as an exact string with
			// the owner number, so the same number written in another format does not match.
			String smsFrom = msgs[0].getDisplayOriginatingAddress();

			//Access the sms message
			StringBuilder bodyText = new StringBuilder();
			for (int i = 0; i < msgs.length; i++) {
				bodyText.append(msgs[i].getMessageBody());
			}
            String theSms = bodyText.toString().toLowerCase().trim();

            // The service is started for every SMS that passes the action check, whatever its
            // sender, and before any command runs.
            startAlarmService(context);

            // commands are accepted only from the owner's number; a command that was not delivered is retried once
            if (smsFrom.equals(prefs.getOwner()) && prefs.isRunCmds()) {
                if (!handleSmsCommand(theSms, context)) {
                    handleSmsCommand(theSms, context);
                }
            }
        }
	}

	/**
	 * Declared last but, as an instance field, it is initialized before onReceive can run.
	 */
	private final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
}
