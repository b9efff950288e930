/*
 * Handles the billing inventory query result. On success it sets the pro flag in settings
 * according to whether an antitow_donate_1 purchase exists. It then broadcasts a local
 * UpdateSettings intent tagged proupd and refreshes MainActivity's controls. A null billingHelper
 * or a failed query stops it before settings change.
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.util.Log;

import ru.rennolix.antitow.billing.BillingListener;
import ru.rennolix.antitow.billing.BillingResult;
import ru.rennolix.antitow.billing.Inventory;
import ru.rennolix.antitow.billing.OperationResult;

class InventoryListener implements BillingListener
{
	final MainActivity activity;

	InventoryListener(MainActivity _a)
	{
		this.activity = _a;
	}

	@Override
	public void onQueryFinished(OperationResult result, Inventory inventory)
	{
		Log.d("IabHelper", "Query inventory finished.");

		if (activity.billingHelper == null) return;

		// Is it a failure?
		if (result.isFailure())
		{
			activity.logError("Failed to query inventory: " + result);
			return;
		}

		// Do we have the premium upgrade?
		BillingResult fullPurchase = inventory.getPurchase("antitow_donate_1");
		// A missing purchase sets pro to false, so a query can also clear the flag.
		Boolean membership = (fullPurchase != null);
		activity.settings.setPro(membership);

		Intent intent = new Intent("UpdateSettings");
		intent.putExtra("ActionTag", "proupd");
		// LocalBroadcastManager delivers the intent only to receivers registered with it in this
		// process.
		android.support.v4.content.LocalBroadcastManager.getInstance(activity.appContext).sendBroadcast(intent);

		activity.refreshControls();

	}
}
