/*
 * Check-box listener in the dimmer dialog that sets or clears bit 0x0200 in the preference's
 * level; the change stays in memory until persistBoolean writes the level.
 */
package com.fentevio.quicker.prefs;

import android.widget.CompoundButton;

final class DimmerCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ScreenDimmerPreference preference;

	DimmerCheckListener(ScreenDimmerPreference preference)
	{
		this.preference = preference;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		preference.level = ScreenDimmerPreference.setFlagBit(preference.level, 0x0200, isChecked);
	}
}
