/*
 * List preference whose value is an int in the Quicker property named by its key. The stored int
 * doubles as the list index, so entry values must equal their positions. The summary shows the
 * chosen entry and is refreshed after each real change.
 */
package com.fentevio.quicker.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.fentevio.quicker.database.Property;
import com.fentevio.quicker.ui.PreferencesActivity;

public class DbListPreference extends ListPreference
{

	private final Property db;

	private final PreferencesActivity activity;

	public DbListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		activity = (PreferencesActivity) context;
		db = activity.getQuicker().getEntry(getKey(), true);
		updateSummary();
	}

	private void updateSummary()
	{
		setSummary(getEntry());
	}

	@Override
	public int findIndexOfValue(String value)
	{
		// With no value set, the stored int is used, so the lookup still resolves.
		if (value == null)
		{
			value = String.valueOf(db.getIntValue());
		}
		// The value is the index itself: "2" selects entry 2. A non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(value);
	}

	@Override
	protected String getPersistedString(String defaultReturnValue)
	{
		return db.getValue();
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		// True makes the initial value come from the database through getPersistedString.
		super.onSetInitialValue(true, defaultValue);
	}

	@Override
	protected boolean persistString(String value)
	{
		int intValue = Integer.parseInt(value);
		// Writes and notifies only when the int differs from what is stored.
		if (intValue != db.getIntValue())
		{
			activity.getQuicker().setInt(getKey(), intValue);
			updateSummary();
			activity.onSettingChanged(this);
		}
		return true;
	}
}
