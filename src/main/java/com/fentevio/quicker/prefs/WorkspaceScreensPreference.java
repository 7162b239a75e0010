/*
 * List preference for the workspace's screen count, read from and written to the Workspace object
 * instead of preferences. Each selection sets totalScreens, remaps currentScreen when start-screen
 * remembering is on, submits a RegistrationTask to the store, refreshes the summary and notifies
 * the activity. mapScreenMode is shared with RememberScreenPreference.
 */
package com.fentevio.quicker.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.fentevio.quicker.database.Workspace;
import com.fentevio.quicker.tasks.RegistrationTask;
import com.fentevio.quicker.ui.PreferencesActivity;

public class WorkspaceScreensPreference extends ListPreference
{
	private final PreferencesActivity activity;

	public WorkspaceScreensPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		activity = (PreferencesActivity) context;
		updateSummary();
	}

	public static int mapScreenMode(int screens)
	{
		// A screen count of 3 maps to mode 1; every other count maps to mode 0.
		switch (screens)
		{
		case 3:
			return 1;
		default:
			return 0;
		}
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
			Workspace workspace = activity.getWorkspace();
			value = String.valueOf(workspace.totalScreens);
		}
		// Counts start at 1, so "3" selects entry 2; entries must be ordered by count.
		return Integer.parseInt(value) - 1;
	}

	@Override
	protected String getPersistedString(String defaultReturnValue)
	{
		Workspace workspace = activity.getWorkspace();
		return String.valueOf(workspace.totalScreens);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(true, defaultValue);
	}

	@Override
	protected boolean persistString(String value)
	{
		Workspace workspace = activity.getWorkspace();
		workspace.totalScreens = Integer.parseInt(value);

		int currentScreenMode = workspace.currentScreen;

		// -1 means the start screen is not remembered, so it stays -1.
		if (currentScreenMode != -1)
		{
			workspace.currentScreen = mapScreenMode(workspace.totalScreens);
		}

		// Submitted on every selection, even an unchanged one; this method always returns true.
		RegistrationTask registrationTask = new RegistrationTask(workspace);
		activity.getQuicker().getStore().submit(registrationTask);

		updateSummary();
		activity.onSettingChanged(this);

		return true;
	}
}
