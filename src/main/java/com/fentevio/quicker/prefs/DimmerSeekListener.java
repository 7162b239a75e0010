/*
 * Slider listener for the dimmer dialog that passes every progress value to applyLevel, updating
 * the preview and the level's alpha byte.
 */
package com.fentevio.quicker.prefs;

import android.widget.SeekBar;
import android.widget.TextView;

final class DimmerSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final ScreenDimmerPreference preference;
	final TextView text1;
	final TextView text2;

	DimmerSeekListener(ScreenDimmerPreference preference, TextView text1, TextView text2)
	{
		this.preference = preference;
		this.text1 = text1;
		this.text2 = text2;
	}

	public final void onProgressChanged(SeekBar slider, int progress, boolean fromUser)
	{
		// fromUser is ignored, so the setProgress call made while the dialog is built also
		// triggers this.
		preference.applyLevel(text1, text2, progress);
	}

	/**
	 * Touch start and stop need no handling; every change arrives through onProgressChanged.
	 */
	public final void onStartTrackingTouch(SeekBar slider)
	{
	}

	public final void onStopTrackingTouch(SeekBar slider)
	{
	}
}
