/*
 * Hosts the settings screen: it sends clicks on a few preference rows to other activities or
 * feedback helpers, and tells its caller whether the workspace must be rebuilt. Several paths set
 * workspaceChanged: a backup result that asks for a restart, a new background index, certain keys
 * passed to onSettingChanged, and finishApplying. finish turns that flag into a RESULT_OK result
 * with a "workspace_changed" extra, and the flag survives recreation through saved instance state.
 * The grid size read at creation is kept beside the current one, so Back can tell whether screens
 * must be reordered before leaving.
 */
package com.fentevio.quicker.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.ShortcutIntegrationReceiver;
import com.fentevio.quicker.database.Workspace;
import com.fentevio.quicker.prefs.ScreenDimmerPreference;
import com.fentevio.quicker.support.Feedback;
import com.fentevio.quicker.tasks.ReorderScreensTask;
import com.fentevio.quicker.tasks.TaskQueue;

public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	/**
	 * Dialog ids for showDialog. DIALOG_TIMER is built by the dimmer preference; DIALOG_APPLY is
	 * the blocking progress dialog shown while screens are reordered.
	 */
	private static final int DIALOG_TIMER = 0;
	private static final int DIALOG_APPLY = 1;

	private Workspace workspace;
	private int initialGridSize;
	private int gridSize;
	/**
	 * Set by any path that changes what the calling screen shows. finish reads it to decide
	 * whether to attach a result, so it must be set before finish runs.
	 */
	private boolean workspaceChanged;
	private ScreenDimmerPreference dimmerPreference;

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys not listed fall through and are still reported as handled by returning true.
		// Request code 0 marks the backup screen and 1 the background picker, and onActivityResult
		// dispatches on these same numbers.
		final String key = preference.getKey();
		if ("backup".equals(key)) {
			final Intent i = new Intent(this, BackupRestoreActivity.class);
			startActivityForResult(i, 0);
		} else if ("about".equals(key)) {
			// Opens the app's store listing through a market: URI; startActivity throws
			// ActivityNotFoundException if nothing handles that scheme.
			final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fentevio.quicker"));
			startActivity(i);
		} else if ("report_issue".equals(key)) {
			Feedback.sendIssueReport(this);
		} else if ("share_feedback".equals(key)) {
			Feedback.sendFeedback(this);
		} else if ("background".equals(key)) {
			final Intent i = new Intent(this, ChangeBackgroundActivity.class);
			startActivityForResult(i, 1);
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_TIMER:
			// The dimmer preference builds its own dialog; dimmerPreference is assigned in
			// onCreate, before any dialog can be requested.
			return dimmerPreference.createDialog();
		case DIALOG_APPLY:
			final ProgressDialog ret = new ProgressDialog(this);
			ret.setMessage(getText(R.string.applying_settings));
			// Not cancelable, so the user cannot dismiss it while the reorder is still pending.
			ret.setCancelable(false);
			return ret;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// A restore that asks for a restart marks the workspace changed and closes at
				// once, so the caller receives the workspace_changed result. Otherwise an optional
				// string resource id in "message" is shown, and 0 means there is nothing to show.
				if (data.getBooleanExtra("restart", false)) {
					workspaceChanged = true;
					finish();
				} else {
					int resId = data.getIntExtra("message", 0);
					if (resId != 0) {
						Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// -1 is the fallback when no index came back. The value is written to both the
				// static Quicker.backgroundValue and the stored "background" setting only when it
				// differs, so picking the current background again does not force a rebuild.
				int newBack = data.getIntExtra("background_index", -1);
				if (newBack != Quicker.backgroundValue) {
					Quicker.backgroundValue = newBack;
					getQuicker().setInt("background", newBack);
					workspaceChanged = true;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = false;

		// Back with a changed grid size shows a non-cancelable progress dialog and consumes
		// the key. The activity stays open; finishApplying is the exit path that dismisses the
		// dialog and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && gridSize != initialGridSize) {
			showDialog(DIALOG_APPLY);
			final TaskQueue store = getQuicker().getStore();
			// The task receives the workspace id, the new grid size and this activity.
			store.submit(new ReorderScreensTask(workspace.id, gridSize, this));
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void finish() {
		// With no change no result is set, so the caller sees the default result code.
		if (workspaceChanged) {
			Intent i = new Intent();
			i.putExtra("workspace_changed", true);
			setResult(RESULT_OK, i);
		}
		super.finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored first so that a change made before recreation is still reported on finish.
			workspaceChanged = savedInstanceState.getBoolean("workspace_changed");
		}
		Quicker app = getQuicker();
		// The current workspace is looked up by the id stored under "workspace".
		workspace = app.getDatabase().getWorkspace(app.getLong("workspace"));
		// Both start equal, so Back only triggers a reorder after setGridSize has changed
		// gridSize.
		gridSize = initialGridSize = app.getDatabase().getScreenSize(workspace.id);
		setTheme(R.style.GrayTheme_WithActionBar);
		setContentView(R.layout.activity_preferences);
		addPreferencesFromResource(R.xml.preferences);
		// Must come after addPreferencesFromResource, because the preference only exists once the
		// XML has been inflated.
		dimmerPreference = (ScreenDimmerPreference) findPreference("dimmer");
		if (savedInstanceState != null) {
			dimmerPreference.restoreState(savedInstanceState);
		}
		findPreference("backup").setOnPreferenceClickListener(this);
		findPreference("about").setOnPreferenceClickListener(this);
		findPreference("share_feedback").setOnPreferenceClickListener(this);
		findPreference("report_issue").setOnPreferenceClickListener(this);
		findPreference("background").setOnPreferenceClickListener(this);

		// Runs once at creation and again whenever the shortcut setting changes.
		updateInvertColorPref();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the dimmer preference's own state beside the flag; onCreate restores both.
		dimmerPreference.saveState(outState);
		outState.putBoolean("workspace_changed", workspaceChanged);
	}

	/**
	 * Remove the invert color preference on API 14+, otherwise enable or disable it according to shortcut value
	 */
	private void updateInvertColorPref() {
		Quicker application = getQuicker();
		int type = application.getInt("shortcut", 0);
		// On API 14 and later the preference is removed from the "statusbar" category. The null
		// check makes a later call harmless once it is gone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Preference pref = findPreference("invert_color");
			if (pref != null) {
				PreferenceCategory parent = (PreferenceCategory) findPreference("statusbar");
				parent.removePreference(pref);
			}
		} else {
			// Below API 14 it stays visible but is enabled only for shortcut types 1 and 3; type
			// 0, for example, greys it out.
			boolean enabled = type == 1 || type == 3;
			findPreference("invert_color").setEnabled(enabled);
		}
	}

	/**
	 * Apply shortcut settings (according to shortcut value and the invert color setting)
	 */
	private void applyShortcutSettings() {
		Quicker application = getQuicker();
		int type = application.getInt("shortcut", 0);
		boolean inverted = application.getBoolean("invert_color");
		// Both values are read from stored settings at call time, so this uses whatever has been
		// saved when it runs.
		ShortcutIntegrationReceiver.applyShortcut(getApplicationContext(), type, inverted);
	}

	public final Quicker getQuicker() {
		return (Quicker) getApplication();
	}

	public final Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * Only records the size; the reorder itself runs on Back in onKeyDown, when this differs from
	 * the initial size.
	 */
	public final void setGridSize(int gridSize) {
		this.gridSize = gridSize;
	}

	public final int getGridSize() {
		return gridSize;
	}

	/**
	 * Sets the flag before finish so the result reports the change, and dismisses the progress
	 * dialog shown in onKeyDown before closing.
	 */
	public final void finishApplying() {
		workspaceChanged = true;
		dismissDialog(DIALOG_APPLY);
		finish();
	}

	public final void onSettingChanged(Preference pref) {
		final String key = pref.getKey();
		// A shortcut change can decide whether invert-color applies, so that preference is updated
		// before the shortcut is reapplied. Only the five listed layout keys mark the workspace
		// changed; any other key is ignored here.
		if ("shortcut".equals(key)) {
			updateInvertColorPref();
			applyShortcutSettings();
		} else if ("invert_color".equals(key)) {
			applyShortcutSettings();
		} else if ("dialog_mode".equals(key) || "quick_shortcuts".equals(key) || "total_screens".equals(key)
				|| "show_labels".equals(key) || "show_back_button".equals(key)) {
			workspaceChanged = true;
		}
	}
}
