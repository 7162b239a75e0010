/*
 * Robolectric tests that open the settings screen from the launcher's menu, click its preferences
 * and dialog items, and check what ends up in the app's stored values, its database, the
 * notification manager and the activities and services it starts. Each test starts with open(),
 * which keeps the launching workspace in a field. close() later returns to that workspace or, when
 * settings finished it, builds the replacement from the intent it started. choose() clicks a row
 * of the newest alert dialog, so it must follow a click that showed a list. The backup tests share
 * one fixed file path on emulated external storage.
 */
package com.fentevio.quicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.quicker.AppRun;
import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.BatteryService;
import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.database.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * The running application as the app's own class, which gives access to its stored ints and
	 * longs and to its database.
	 */
	private final Quicker app = (Quicker) RuntimeEnvironment.getApplication();
	/**
	 * Its shadow is read to look up posted notifications by id and to check whether one is gone.
	 */
	private final NotificationManager notifications =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Set by open() and read by close() and the restore test; it stays null until open() has run.
	 */
	private SwitchesActivity workspace;

	/** The launcher, then its menu's settings. */
	private PreferencesActivity open() throws Exception {
		// The casts fail with ClassCastException if the launcher or the followed activity is of
		// another type.
		workspace = (SwitchesActivity) AppRun.launch().get();
		shadowOf(workspace).clickMenuItem(R.id.menu_prefs);
		return (PreferencesActivity) AppRun.follow(workspace);
	}

	/** Back to the workspace; returns the restarted one when the settings asked for it. */
	private SwitchesActivity close(PreferencesActivity prefs) throws Exception {
		AppRun.back(prefs);
		// Delivers the settings' result to the workspace, which decides whether the workspace
		// keeps running or finishes.
		AppRun.returnTo(workspace, prefs);
		if (!workspace.isFinishing()) {
			return workspace;
		}
		// A finishing workspace means it restarted itself, so the next started intent describes
		// the replacement, which is built and shown here.
		Intent restart = shadowOf(workspace).getNextStartedActivity();
		return (SwitchesActivity) AppRun.show(Robolectric.buildActivity(SwitchesActivity.class, restart)).get();
	}

	/**
	 * The item is a zero-based row of the latest alert dialog; settle runs whatever work the click
	 * queued before the test looks at the results.
	 */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppRun.settle();
	}

	/**
	 * Reads the row again on every call, keyed by the stored "workspace" long, so assertions see
	 * values written after earlier steps rather than a stale object.
	 */
	private Workspace storedWorkspace() {
		return app.getDatabase().getWorkspace(app.getLong("workspace"));
	}

	@Test
	public void statusBarShortcutPostsFollowsTheBatteryAndReturnsOnBoot() throws Exception {
		PreferencesActivity prefs = open();
		// In this configuration the settings must not contain an "invert_color" entry.
		assertNull(prefs.findPreference("invert_color"));
		AppRun.clickPreference(prefs, "shortcut");
		// Row 3 of the shortcut list posts the logo notification at once, without a service.
		choose(3);
		Notification logo = shadowOf(notifications).getNotification(R.id.battery_notification);
		assertEquals(R.drawable.ic_status_logo, logo.icon);

		AppRun.clickPreference(prefs, "shortcut");
		choose(2);
		// Row 2 only records a service start under Robolectric; the service is built and created
		// by hand below so that it registers for battery broadcasts.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(BatteryService.class.getName(), start.getComponent().getClassName());
		Service service = Robolectric.buildService(BatteryService.class, start).create().get();
		app.sendBroadcast(battery(60));
		AppRun.settle();
		Notification level = shadowOf(notifications).getNotification(R.id.battery_notification);
		assertEquals(R.drawable.statusbar_battery, level.icon);
		// With level 60 and scale 100 the notification's icon level is 60.
		assertEquals(60, level.iconLevel);
		// With the screen off the level is no longer followed.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppRun.settle();
		app.sendBroadcast(battery(30));
		AppRun.settle();
		// The 30 sent after screen-off is ignored, so the level stays at 60.
		assertEquals(60, shadowOf(notifications).getNotification(R.id.battery_notification).iconLevel);
		// The service is torn down before the shortcut changes again.
		service.onDestroy();

		AppRun.clickPreference(prefs, "shortcut");
		choose(0);
		// Row 0 removes the notification.
		assertNull(shadowOf(notifications).getNotification(R.id.battery_notification));
		AppRun.clickPreference(prefs, "shortcut");
		choose(1);
		// Cancelling everything first means only the boot broadcast can bring the notification
		// back after row 1 is chosen.
		notifications.cancelAll();
		// setPackage limits delivery to this app's own receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		AppRun.settle();
		assertNotNull(shadowOf(notifications).getNotification(R.id.battery_notification));
	}

	/**
	 * With the scale fixed at 100, the level passed in is the percentage the notification is
	 * expected to show.
	 */
	private static Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	@Test
	public void flagPreferencesSetTheirBitsAndTheWorkspaceFollows() throws Exception {
		PreferencesActivity prefs = open();
		for (String key : new String[] { "show_labels", "quick_shortcuts", "show_back_button", "close_on_switch" }) {
			AppRun.clickPreference(prefs, key);
		}
		// Starting from 0, the four clicks must leave exactly these bits and no others, 78 in
		// decimal.
		assertEquals(2 | 4 | 64 | 8, app.getInt("flags", 0));
		// Changed flags make the workspace restart, so the assertions below use the rebuilt
		// activity.
		SwitchesActivity rebuilt = close(prefs);
		assertEquals(View.VISIBLE, rebuilt.findViewById(R.id.home).getVisibility());
		View wifi = AppRun.currentScreen(rebuilt).getChildAt(0);
		assertEquals(app.getString(R.string.w_wifi), ((TextView) wifi.findViewById(R.id.text3)).getText().toString());
		assertEquals(View.VISIBLE, wifi.findViewById(R.id.icon2).getVisibility());
		// Close after a switch.
		AppRun.currentScreen(rebuilt).getChildAt(6).findViewById(R.id.toggle1).performClick();
		AppRun.settle();
		assertTrue(rebuilt.isFinishing());
	}

	@Test
	public void screenCountGridSizeAndRememberedScreenAreStored() throws Exception {
		PreferencesActivity prefs = open();
		AppRun.clickPreference(prefs, "remember_screen");
		// Remembering the screen stores the workspace's current screen, which is 1 at this point.
		assertEquals(1, storedWorkspace().currentScreen);
		AppRun.clickPreference(prefs, "total_screens");
		// Turned while the list is open, the rebuilt settings show the list again.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Saving state and rebuilding from that bundle simulates a configuration change while the
		// dialog is open.
		Bundle state = new Bundle();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnSaveInstanceState(prefs, state);
		prefs = Robolectric.buildActivity(PreferencesActivity.class, prefs.getIntent()).setup(state).get();
		// The rebuilt screen must show a new dialog instance, not the one captured before the
		// rebuild.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != list && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		choose(1);
		AppRun.settle();
		// Row 1 of the list gives two screens and resets the current screen to 0.
		assertEquals(2, storedWorkspace().totalScreens);
		assertEquals(0, storedWorkspace().currentScreen);

		// The id of the second screen is captured before the grid change so that its widgets can
		// be found afterwards.
		long middle = app.getDatabase().getScreensForWorkspace(storedWorkspace().id)[1].id;
		AppRun.clickPreference(prefs, "grid_size");
		choose(1);
		SwitchesActivity rebuilt = close(prefs);
		for (Screen screen : app.getDatabase().getScreensForWorkspace(storedWorkspace().id)) {
			// Every screen stores the same size value once the grid row is chosen.
			assertEquals(773, screen.size);
		}
		// A row was added after the first: the tile at cell 4 is now at cell 7.
		Widget[] widgets = app.getDatabase().getWidgetsForScreen(middle);
		assertEquals(7, widgets[4].location);
		// The rebuilt workspace holds one child per screen, two after the earlier change.
		assertEquals(2, ((android.view.ViewGroup) rebuilt.findViewById(R.id.container)).getChildCount());
	}

	@Test
	public void dimmerDialogStoresLevelAndButtonLightAndEnablesTheDimmer() throws Exception {
		PreferencesActivity prefs = open();
		AppRun.clickPreference(prefs, "dimmer");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.slider1)).setProgress(40);
		dialog.findViewById(R.id.checkbox1).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		// The slider at 40 and the ticked box are saved as one packed int, 868 in decimal, which
		// is checked exactly.
		assertEquals(0x100 | 0x200 | 100, app.getInt("dimmer", 0));
		// The application's static flag is switched on by the same positive click.
		assertTrue(Quicker.dimmerEnabled);
	}

	@Test
	public void chosenBackgroundIsStoredAndShownByTheWorkspace() throws Exception {
		PreferencesActivity prefs = open();
		AppRun.clickPreference(prefs, "background");
		Activity choices = AppRun.follow(prefs);
		ListView list = (ListView) choices.findViewById(R.id.list);
		// The fourth row's selector is clicked, so index 3 is what must be stored.
		list.getChildAt(3).findViewById(R.id.selector).performClick();
		AppRun.settle();
		// Returning delivers the chooser's result to the settings before the stored value is read.
		AppRun.returnTo(prefs, choices);
		assertEquals(3, app.getInt("background", 0));
		SwitchesActivity rebuilt = close(prefs);
		// The rebuilt workspace's window background must come from that choice's drawable
		// resource.
		assertEquals(R.drawable.bg_carbon_gray,
				shadowOf(rebuilt.getWindow().getDecorView().getBackground()).getCreatedFromResId());
	}

	@Test
	public void backupWritesTheDatabaseAndRestoreBringsItBack() throws Exception {
		// The emulated storage must be mounted for the backup screen to offer either action.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PreferencesActivity prefs = open();
		AppRun.clickPreference(prefs, "backup");
		Activity backup = AppRun.follow(prefs);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// With no copy on storage, the dialog says so and restore (button2) is disabled; button1
		// writes the backup.
		assertEquals(app.getString(R.string.backup_no_backup), ((TextView) choice.findViewById(R.id.text1)).getText().toString());
		assertFalse(choice.findViewById(R.id.button2).isEnabled());
		choice.findViewById(R.id.button1).performClick();
		AppRun.settle();
		File copy = new File(Environment.getExternalStorageDirectory(), "backups/com.fentevio.quicker/backup.db");
		assertTrue(copy.length() > 0);
		AppRun.returnTo(prefs, backup);
		assertEquals(app.getString(R.string.backed_up), ShadowToast.getTextOfLatestToast());

		// The first widget of the second screen is deleted after the backup; deleteItem returns
		// the id used below to prove the restore brought it back.
		Widget lost = app.getDatabase().getWidgetsForScreen(app.getDatabase().getScreensForWorkspace(storedWorkspace().id)[1].id)[0];
		long lostId = app.getDatabase().deleteItem(lost);
		AppRun.clickPreference(prefs, "backup");
		Activity restore = AppRun.follow(prefs);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button2).performClick();
		AppRun.settle();
		AppRun.returnTo(prefs, restore);
		// A restore finishes the settings and then the workspace once each gets its result.
		assertTrue(prefs.isFinishing());
		AppRun.returnTo(workspace, prefs);
		assertTrue(workspace.isFinishing());
		assertNotNull(app.getDatabase().getWidget(lostId));
		// After the restore the second screen holds its twelve widgets again.
		assertEquals(12, app.getDatabase().getWidgetsForScreen(app.getDatabase().getScreensForWorkspace(storedWorkspace().id)[1].id).length);
	}

	@Test
	public void backupScreenTellsAboutMissingOrReadOnlyStorage() throws Exception {
		// With storage removed, the dialog explains why and the backup button is disabled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PreferencesActivity prefs = open();
		AppRun.clickPreference(prefs, "backup");
		AppRun.follow(prefs);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.backup_no_sdcard), ((TextView) choice.findViewById(R.id.text1)).getText().toString());
		assertFalse(choice.findViewById(R.id.button1).isEnabled());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Pops the earlier for-result start off the shadow's queue, so the queue holds only the
		// start the next click makes.
		shadowOf(prefs).getNextStartedActivityForResult();
		AppRun.clickPreference(prefs, "backup");
		AppRun.follow(prefs);
		// Read-only storage shows a toast and also keeps the backup button disabled.
		assertEquals(app.getString(R.string.backup_readonly_sdcard), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void aFirstStartThatFindsABackupOffersTheRestore() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File copy = new File(Environment.getExternalStorageDirectory(), "backups/com.fentevio.quicker/backup.db");
		copy.getParentFile().mkdirs();
		// An empty file at the backup path is enough for the first launch to start the restore
		// screen for a result with restore_mode 1.
		copy.createNewFile();
		Activity launcher = AppRun.launch().get();
		Intent offer = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(BackupRestoreActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals(1, offer.getIntExtra("restore_mode", 0));
	}

	@Test
	public void aboutFeedbackAndIssueReportOpenTheirScreens() throws Exception {
		PreferencesActivity prefs = open();
		// The about entry's summary is built from the version string, expected here to be "1.0".
		assertEquals(app.getString(R.string.version, "1.0"), prefs.findPreference("about").getSummary().toString());
		AppRun.clickPreference(prefs, "about");
		assertEquals("market://details?id=com.fentevio.quicker", shadowOf(prefs).getNextStartedActivity().getDataString());
		AppRun.clickPreference(prefs, "share_feedback");
		Intent feedback = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertEquals(app.getString(R.string.share_feedback_subj), feedback.getStringExtra(Intent.EXTRA_SUBJECT));

		AppRun.clickPreference(prefs, "report_issue");
		Intent report = null;
		// The report intent is not started right away, so the loop polls up to 500 rounds of 10
		// ms, about five seconds, running the main looper each round; if it never comes, report
		// stays null and the next line throws NullPointerException.
		for (int wait = 0; wait < 500 && report == null; wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			report = shadowOf(prefs).getNextStartedActivity();
		}
		assertEquals(app.getString(R.string.share_issue_subj), report.getStringExtra(Intent.EXTRA_SUBJECT));
		// The issue report's text must contain the system log section.
		assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("-- System log --"));
	}
}
