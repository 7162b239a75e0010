/*
 * Button listener for the dimmer dialog; OK checks the preference, which persists the level, and
 * either button then dismisses dialog 0.
 */
package com.fentevio.quicker.prefs;

import android.content.DialogInterface;

final class DimmerDialogListener implements DialogInterface.OnClickListener
{
	final ScreenDimmerPreference preference;

	DimmerDialogListener(ScreenDimmerPreference preference)
	{
		this.preference = preference;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		if (DialogInterface.BUTTON_POSITIVE == which)
		{
			// setChecked persists directly, skipping callChangeListener, so the dialog is not
			// shown again.
			preference.setChecked(true);
		}
		preference.activity.dismissDialog(0);
	}
}
