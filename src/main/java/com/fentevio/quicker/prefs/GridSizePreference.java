package com.fentevio.quicker.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.fentevio.quicker.ui.PreferencesActivity;

/**
 * List whose value is the activity's current screen rather than a stored preference.
 */
public class GridSizePreference extends ListPreference
{
	private final PreferencesActivity activity;

	public GridSizePreference(Context context, AttributeSet view)
	{
		super(context, view);
		this.activity = (PreferencesActivity) context;
		updateSummary();
	}
	
	private void updateSummary()
	{
		setSummary(getEntry());
	}

	/**
	 * TODO Does this ever get called with value==null?
	 */
	@Override
	public int findIndexOfValue(String value)
	{
		if (value == null)
		{
			value = String.valueOf(activity.getCurrentScreen());
		}

		int screen = Integer.parseInt(value);
		// Only screen 773 maps to entry 1; every other value, including unexpected ones, shows
		// entry 0.
		switch (screen)
		{
		case 773:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	protected String getPersistedString(String defaultReturnValue)
	{
		return String.valueOf(activity.getCurrentScreen());
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(true, defaultValue);
	}
	
	@Override
	protected boolean persistString(String value)
	{
		int screen = Integer.parseInt(value);
		// Unlike the property-backed preferences, no onSettingChanged notification is sent here.
		if (screen != activity.getCurrentScreen())
		{
			activity.setCurrentScreen(screen);
			updateSummary();
		}
		return true;
	}
}
