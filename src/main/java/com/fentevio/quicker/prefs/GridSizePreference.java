package com.fentevio.quicker.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.fentevio.quicker.ui.PreferencesActivity;

/**
 * List whose value is the activity's grid size rather than a stored preference.
 */
public class GridSizePreference extends ListPreference
{
	private final PreferencesActivity activity;

	public GridSizePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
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
			value = String.valueOf(activity.getGridSize());
		}

		int gridSize = Integer.parseInt(value);
		// Only size 773 maps to entry 1; every other value, including unexpected ones, shows
		// entry 0.
		switch (gridSize)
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
		return String.valueOf(activity.getGridSize());
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(true, defaultValue);
	}
	
	@Override
	protected boolean persistString(String value)
	{
		int gridSize = Integer.parseInt(value);
		// Unlike the property-backed preferences, no onSettingChanged notification is sent here.
		if (gridSize != activity.getGridSize())
		{
			activity.setGridSize(gridSize);
			updateSummary();
		}
		return true;
	}
}
