/*
 * Receives the outcome of consuming a billed purchase. It logs the outcome and stops if
 * MainActivity's billingHelper is already null. A failure is reported through
 * MainActivity.logError; a success is only logged.
 */
package ru.rennolix.antitow;

import android.util.Log;

import ru.rennolix.antitow.billing.BillingResult;
import ru.rennolix.antitow.billing.ConsumeFinishedListener;
import ru.rennolix.antitow.billing.OperationResult;

class ConsumeListener implements ConsumeFinishedListener
{
	final MainActivity activity;

	ConsumeListener(MainActivity _a)
	{
		this.activity = _a;
	}

	@Override
	public void onConsumeFinished(final BillingResult purchase, final OperationResult result)
	{
		Log.d("IabHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);


		// With a null billingHelper the callback ends after the first log line and no error is
		// reported.
		if (activity.billingHelper == null) return;


		if (result.isSuccess())
		{
			Log.d("IabHelper", "Consumption successful. Provisioning.");

		} else
		{
			activity.logError("Error while consuming: " + result);
		}
		Log.d("IabHelper", "End consumption flow.");
	}
}
