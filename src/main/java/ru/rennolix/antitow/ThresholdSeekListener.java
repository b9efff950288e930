/*
 * Turns the seek bar position into the sensitivity level, stored both on MainActivity and in
 * settings; touch start and stop are ignored.
 */
package ru.rennolix.antitow;

import android.widget.SeekBar;

class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final MainActivity activity;

	ThresholdSeekListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// можно отображать величину датчика
		if (progress>0){
		// The position is divided by 1000 and multiplied by 10, so 250 gives 2.5 and 1000 gives
		// 10. Position 0 is skipped, which leaves the previous level in place.
		activity.senceLevel = progress / 1000.0f * 10.0f;
		activity.settings.setAccuracy(activity.senceLevel);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
