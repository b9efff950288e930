/*
 * Restarts AlarmService whenever any broadcast reaches this receiver, after loading the app
 * settings; the individual action checks take no action of their own.
 */
package ru.rennolix.antitow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the alarm service on system broadcasts.
 */
public class BootReceiver extends BroadcastReceiver {
	AppSettings prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		prefs = new AppSettings(context);
		
		
		
		
		if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
		}
		if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
		}
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
		}
		if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
		}
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			
		}
		
		
		
		// Reached for every action, including ones not tested above, so the service start does not
		// depend on the broadcast type.
		Intent serviceLauncher = new Intent(context, AlarmService.class);
		context.startService(serviceLauncher);
	}
	
	
	
}
