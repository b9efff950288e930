/*
 * Handles the end of a purchase flow. Failed results, and purchases that handleResult rejects, go
 * to MainActivity.logError. Otherwise the sku picks the follow-up: antitow_donate_infinity is
 * consumed with the activity's consumeListener, and antitow_donate_1 and antitow_1year_full each
 * show a thank-you alert.
 */
package ru.rennolix.antitow;

import android.util.Log;

import ru.rennolix.antitow.billing.BillingResult;
import ru.rennolix.antitow.billing.OperationResult;
import ru.rennolix.antitow.billing.PurchaseFinishedListener;

class PurchaseListener implements PurchaseFinishedListener
{
	final MainActivity activity;

	PurchaseListener(MainActivity _a)
	{
		this.activity = _a;
	}

	@Override
	public void onPurchaseFinished(OperationResult result, BillingResult purchase)
	{
		Log.d("IabHelper", "Purchase finished: " + result + ", purchase: " + purchase);

		if (activity.billingHelper == null) return;

		if (result.isFailure())
		{
			activity.logError("Error purchasing: " + result);
			return;
		}
		// handleResult runs only after a successful result; a false return stops before any sku
		// handling.
		if (!activity.handleResult(purchase))
		{
			activity.logError("Error purchasing. Authenticity verification failed.");
			return;
		}

		Log.d("IabHelper", "Purchase successful.");

		// Any other sku is only logged as a success, with no further action.
		if (purchase.getSku().equals("antitow_donate_infinity"))
		{
			Log.d("IabHelper", "Purchase is gas. Starting gas consumption.");
			// The outcome of this call arrives in ConsumeListener.onConsumeFinished.
			activity.billingHelper.consume(purchase, activity.consumeListener);
		} else if (purchase.getSku().equals("antitow_donate_1"))
		{
			activity.showAlert(activity.getResources().getString(R.string.pref_18_str_pro_account_tnx));
		} else if (purchase.getSku().equals("antitow_1year_full"))
		{
			Log.d("IabHelper", "Infinite gas subscription purchased.");
			activity.showAlert("Thank you for subscribing to infinite gas!");
		}

	}
}
