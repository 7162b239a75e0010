/*
 * Check box that remembers the start screen by storing a screen mode in the workspace instead of a
 * preference. The value -1 in currentScreen means off; any other value means on. Changes are saved
 * to the database and reported to the activity.
 */
package com.fentevio.quicker.prefs;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.fentevio.quicker.database.Workspace;
import com.fentevio.quicker.ui.PreferencesActivity;

public class RememberScreenPreference extends CheckBoxPreference
{
	private final PreferencesActivity activity;

	public RememberScreenPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (PreferencesActivity) context;
	}

	@Override
	protected boolean getPersistedBoolean(boolean defaultReturnValue)
	{
		return activity.getWorkspace().currentScreen != -1;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(true, defaultValue);
	}

	@Override
	protected boolean persistBoolean(boolean value)
	{
		
		Workspace workspace = activity.getWorkspace();
		
		// When enabled, the mode comes from the screen count: 3 screens give 1, any other count
		// gives 0.
		int currentScreenMode = value ? WorkspaceScreensPreference
				.mapScreenMode(workspace.totalScreens) : -1;

		// Saves and notifies only on a real change; otherwise the stored workspace is left alone.
		if (currentScreenMode != workspace.currentScreen)
		{
			workspace.currentScreen = currentScreenMode;
			activity.getQuicker().getDatabase().saveItem(workspace);
			activity.onSettingChanged(this);
		}
		return true;
	}
}
