/*
 * Check box bound to one bit of the shared "flags" property rather than to its own entry. The bit
 * mask and the key passed to Quicker.setFlag come from styled attributes at indexes 1 and 2. On a
 * real change the bit is written, some bits are mirrored into static Quicker fields, and the
 * activity is notified.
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

public class DbFlagCheckBoxPreference extends CheckBoxPreference
{
	private final Property db;
	private final PreferencesActivity activity;

	/**
	 * Bit mask tested against the flags property; it defaults to 0 when the attribute is missing.
	 */
	private final int flag;
	/**
	 * Key from the styled attribute, used when writing; the read side always uses "flags".
	 */
	private final String key;

	public DbFlagCheckBoxPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		activity = (PreferencesActivity) context;
		db = activity.getQuicker().getEntry("flags", true);

		TypedArray attributes = context.obtainStyledAttributes(attrs, Attrs.attrIds);
		this.flag = attributes.getInteger(1, 0);
		key = attributes.getString(2);
		attributes.recycle();
	}

	@Override
	protected boolean getPersistedBoolean(boolean defaultReturnValue)
	{
		return db.hasFlag(flag);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		// Passing true makes the initial state come from getPersistedBoolean, ignoring the XML
		// default.
		super.onSetInitialValue(true, defaultValue);
	}

	@Override
	protected boolean persistBoolean(boolean value)
	{
		Quicker quicker = activity.getQuicker();

		if (db.hasFlag(flag) != value)
		{
			quicker.setFlag(key, flag, value);
			// Only masks 4, 2 and 64 also update a static Quicker field, so code that reads those
			// fields sees the change at once; other bits are only stored.
			if (flag == 4)
			{
				Quicker.quickShortcuts = value;
			}
			else if (flag == 2)
			{
				Quicker.showLabels = value;
			}
			else if (flag == 64)
			{
				Quicker.showBackButton = value;
			}
			activity.onSettingChanged(this);
		}
		return true;
	}
}
