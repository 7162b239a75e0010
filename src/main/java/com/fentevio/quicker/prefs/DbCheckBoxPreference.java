/*
 * Check box that stores its state in the Quicker property named by its key instead of shared
 * preferences. The property is fetched once in the constructor. It is read through
 * getPersistedBoolean and written through persistBoolean, as an int or a boolean depending on a
 * styled attribute. Each real change is reported back to the hosting PreferencesActivity.
 */
package com.fentevio.quicker.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.fentevio.quicker.Attrs;
import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.database.Property;
import com.fentevio.quicker.ui.PreferencesActivity;

public class DbCheckBoxPreference extends CheckBoxPreference
{
	/**
	 * Property looked up once by key; reads go through it, writes go through Quicker.
	 */
	private final Property db;

	private final PreferencesActivity activity;

	/** Whether the value is stored as an int (0/1) instead of a boolean. */
	private final boolean storedAsInt;

	public DbCheckBoxPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The cast requires the preference to be inflated inside a PreferencesActivity.
		activity = (PreferencesActivity) context;
		db = activity.getQuicker().getEntry(getKey(), true);

		TypedArray attributes = context.obtainStyledAttributes(attrs, Attrs.attrIds);
		// Index 0 is the first id in Attrs.attrIds; when the attribute is absent, the value is
		// stored as a boolean.
		this.storedAsInt = attributes.getBoolean(0, false);
		attributes.recycle();
	}

	@Override
	protected boolean getPersistedBoolean(boolean defaultReturnValue)
	{
		if (storedAsInt)
		{
			// Any positive int counts as checked, so 2 reads as true as well.
			return db.getIntValue() > 0;
		}
		else
		{
			return db.getBooleanValue();
		}
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		// Passing true forces the value to come from the database through getPersistedBoolean,
		// ignoring the XML default.
		super.onSetInitialValue(true, defaultValue);
	}

	@Override
	protected boolean persistBoolean(boolean value)
	{
		Quicker quicker = activity.getQuicker();
		String key = getKey();

		if (storedAsInt)
		{
			int intValue = value ? 1 : 0;
			// Only a change is written and reported; rechecking the same state does nothing.
			if (intValue != db.getIntValue())
			{
				quicker.setInt(key, intValue);
				activity.onSettingChanged(this);
			}
		}
		else
		{
			if (db.getBooleanValue() != value)
			{
				quicker.setBoolean(getKey(), value);
				activity.onSettingChanged(this);
			}
		}
		// Always reports success, so the check box keeps the new state even when nothing was
		// written.
		return true;
	}
}
