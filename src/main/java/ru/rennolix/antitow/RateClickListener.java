/*
 * Rate-button handler. It sends a UX/click/PlayMarket analytics event when a tracker exists, opens
 * the uriOpenRating address with an ACTION_VIEW intent, then cancels the dialog.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	RateClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Without a tracker the event is skipped, but the intent is still started.
		if (activity.tracker != null)
		{
			activity.tracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("UX").setAction("click").setLabel("PlayMarket").build());
		}

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(activity.getResources().getString(R.string.uriOpenRating)));
		activity.startActivity(intent);
		dialog.cancel();
	}
}
