/*
 * Robolectric tests for the launcher's information and shortcut tiles. Each test launches
 * SwitchesActivity through AppRun and either finds or adds a tile of a given type. It then feeds
 * the tile system state, such as sticky or plain broadcasts, settings, shadow package manager
 * entries or time zones, and checks the tile's text, icon or checked state and the intent a tap
 * starts. Adding a tile follows a fixed chain: the add-widget menu opens a picker, the picker may
 * show a form dialog, and some types open a setup activity. Each child activity must be returned
 * to its parent, innermost first, before the new tile appears on the current screen.
 */
package com.fentevio.quicker.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.quicker.AppRun;
import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.ui.AppCacheCleanerActivity;
import com.fentevio.quicker.ui.LedFlashlightActivity;
import com.fentevio.quicker.ui.ScreenFlashlightActivity;
import com.fentevio.quicker.ui.SwitchesActivity;
import com.fentevio.quicker.views.CheckableRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Calendar;
import java.util.TimeZone;


@RunWith(RobolectricTestRunner.class)
public class InfoTilesTest {

	/**
	 * The Robolectric application; broadcasts are sent through it, and it is cast to Quicker to
	 * reach the database and stored ints.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the package manager, used to declare system features and to register activities,
	 * packages and package stats before the screens that query them open.
	 */
	private final ShadowPackageManager packages = shadowOf(context.getPackageManager());

	/**
	 * Reads a tile's TextView by id as a plain String so it can be compared with assertEquals; an
	 * id that is missing or not a TextView throws.
	 */
	private static String text(View tile, int id) {
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	/**
	 * Settles after the click so work posted by the click handler has run before the caller
	 * asserts.
	 */
	private static void tap(View tile, int id) {
		tile.findViewById(id).performClick();
		AppRun.settle();
	}

	/**
	 * Pops the next started intent from the shadow's queue, so each call consumes one launch; a
	 * second call after a single tap sees a different intent or null.
	 */
	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The launcher's first screen, where the seed leaves a free row. */
	private SwitchesActivity firstScreen() throws Exception {
		SwitchesActivity activity = (SwitchesActivity) AppRun.launch().get();
		// AppRun.frames runs after the arrow click so the screen change is applied before any tile
		// is looked up.
		activity.findViewById(R.id.left).performClick();
		AppRun.frames(activity);
		return activity;
	}

	/** Menu "add widget", the type in the picker, and the cell form where a row is offered. */
	private Activity pick(SwitchesActivity activity, int type) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_add_widget);
		Activity picker = AppRun.follow(activity);
		AppRun.pick(picker, type);
		// Types that offer more than one form show a list dialog, and item 0 is clicked there;
		// types without that dialog skip this step.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
		}
		return picker;
	}

	/** Picks a type with no setup screen and returns its new tile. */
	private View add(SwitchesActivity activity, int type) throws Exception {
		// The picker is handed back to the launcher before the tile is searched for, because the
		// tile only exists on the current screen after that return.
		AppRun.returnTo(activity, pick(activity, type));
		return AppRun.tile(AppRun.currentScreen(activity), type);
	}

	/** Picks a type, chooses a radio button of its setup screen and returns its new tile. */
	private View addWithChoice(SwitchesActivity activity, int type, int choice) throws Exception {
		Activity picker = pick(activity, type);
		// The setup activity is the one the picker started; clicking the choice and then button1
		// confirms it.
		Activity setup = AppRun.follow(picker);
		setup.findViewById(choice).performClick();
		setup.findViewById(R.id.button1).performClick();
		// Results are returned from the innermost activity outward: setup to picker, then picker
		// to launcher. Reversing the order would leave the launcher without the new tile.
		AppRun.returnTo(picker, setup);
		AppRun.returnTo(activity, picker);
		return AppRun.tile(AppRun.currentScreen(activity), type);
	}

	@Test
	public void batteryShowsTheBroadcastLevel() throws Exception {
		SwitchesActivity activity = firstScreen();
		// The broadcast is sticky, so a receiver registered after the send still gets it. Level 45
		// of scale 50 gives 45 * 100 / 50 = 90 percent, which is checked both as the text and as
		// the drawable level.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		AppRun.settle();
		View battery = AppRun.tile(AppRun.currentScreen(activity), 13);
		assertEquals("90", text(battery, R.id.text1));
		assertEquals(90, ((ImageView) battery.findViewById(R.id.image)).getDrawable().getLevel());
		tap(battery, R.id.item_container);
		// A tap on the container opens the power usage screen of the system settings.
		assertEquals("com.android.settings.Settings$PowerUsageSummaryActivity", started(activity).getComponent().getClassName());
	}

	@Test
	public void flashlightOpensTheScreenLightOrTheLedLightAsChosen() throws Exception {
		SwitchesActivity activity = firstScreen();
		// Without a camera flash the setup screen saves the screen light at once.
		Activity picker = pick(activity, 14);
		Activity setup = AppRun.follow(picker);
		// With no flash feature declared yet, the setup activity finishes by itself without any
		// choice being made.
		assertTrue(setup.isFinishing());
		AppRun.returnTo(picker, setup);
		AppRun.returnTo(activity, picker);
		tap(AppRun.tile(AppRun.currentScreen(activity), 14), R.id.item_container);
		assertEquals(ScreenFlashlightActivity.class.getName(), started(activity).getComponent().getClassName());

		// Declaring the flash feature and adding a camera info gives the setup screen its choices.
		// Choice button4 is expected to store mode 1, and a tile with that mode opens the LED
		// light.
		packages.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
		View led = addWithChoice(activity, 14, R.id.button4);
		assertEquals(1, ((FlashlightSettings) led.getTag()).mode);
		tap(led, R.id.item_container);
		assertEquals(LedFlashlightActivity.class.getName(), started(activity).getComponent().getClassName());

		// A stored mode other than 1 or 2 shows the screen light, and a tap opens that one.
		FlashlightSettings plain = (FlashlightSettings) led.getTag();
		// The mode is changed on the tile's stored object and saved straight to the database. The
		// launcher is then started again, so the new tile is built from the saved row rather than
		// from the old view.
		plain.mode = 0;
		((Quicker) context).getDatabase().saveItem(plain);
		SwitchesActivity again = firstScreen();
		View shown = AppRun.tile(AppRun.currentScreen(again), 14);
		assertEquals(R.drawable.ic_flashlight_scr,
				shadowOf(((ImageView) shown.findViewById(R.id.icon1)).getDrawable()).getCreatedFromResId());
		tap(shown, R.id.item_container);
		assertEquals(ScreenFlashlightActivity.class.getName(), started(again).getComponent().getClassName());
	}

	@Test
	public void hotspotFollowsTheApBroadcastAndOpensTethering() throws Exception {
		SwitchesActivity activity = firstScreen();
		// A tile of type 15 is already on the first screen, so no add flow is needed here.
		View hotspot = AppRun.tile(AppRun.currentScreen(activity), 15);
		// The action and extra are given as raw strings; the value 13 sent here is expected to
		// check the toggle.
		context.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
		AppRun.settle();
		assertTrue(((CheckableRelativeLayout) hotspot.findViewById(R.id.toggle1)).isChecked());
		tap(hotspot, R.id.toggle1);
		assertEquals("com.android.settings.Settings$TetherSettingsActivity", started(activity).getComponent().getClassName());

		// Adding a second tile of the same type opens its setup screen. That screen's view1 starts
		// the tethering screen as well, but from the setup activity rather than from the launcher.
		Activity setup = AppRun.follow(pick(activity, 15));
		setup.findViewById(R.id.view1).performClick();
		assertEquals("com.android.settings.Settings$TetherSettingsActivity", started(setup).getComponent().getClassName());
	}

	@Test
	public void howtoCyclesTheTipsAndKeepsTheIndex() throws Exception {
		SwitchesActivity activity = firstScreen();
		View howto = AppRun.tile(AppRun.currentScreen(activity), 16);
		// The counter is one-based over 7 tips and starts at index 0, the first tip.
		assertEquals(context.getString(R.string.w_howto_count, 1, 7), text(howto, R.id.text1));
		assertEquals(context.getString(R.string.w_howto_title0), text(howto, R.id.text2));
		// Seven taps wrap the index from 0 back to 0; the eighth moves it to 1, which is shown as
		// 2 of 7.
		for (int i = 0; i < 7; i++) {
			tap(howto, R.id.item_container);
		}
		tap(howto, R.id.item_container);
		assertEquals(context.getString(R.string.w_howto_count, 2, 7), text(howto, R.id.text1));
		// The index is also stored in the app's ints under howto_index; 0 is only the fallback for
		// reading it.
		assertEquals(1, ((Quicker) context).getInt("howto_index", 0));
	}

	@Test
	public void autoSyncAndNfcSwitch() throws Exception {
		// Master sync is turned off first, so the toggle's effect shows as a change to true.
		ContentResolver.setMasterSyncAutomatically(false);
		// NFC is declared before the launcher starts and the NFC tile is added.
		packages.setSystemFeature(PackageManager.FEATURE_NFC, true);
		SwitchesActivity activity = firstScreen();
		View sync = add(activity, 17);
		tap(sync, R.id.toggle1);
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertTrue(((CheckableRelativeLayout) sync.findViewById(R.id.toggle1)).isChecked());

		View nfc = add(activity, 24);
		// The NFC action and extra are raw strings; the value 3 sent here is expected to check the
		// toggle, and a tap on it opens the wireless settings.
		context.sendBroadcast(new Intent("android.nfc.action.ADAPTER_STATE_CHANGED")
				.putExtra("android.nfc.extra.ADAPTER_STATE", 3));
		AppRun.settle();
		assertTrue(((CheckableRelativeLayout) nfc.findViewById(R.id.toggle1)).isChecked());
		tap(nfc, R.id.toggle1);
		assertEquals("com.android.settings.Settings$WirelessSettingsActivity", started(activity).getComponent().getClassName());
	}

	@Test
	public void appShortcutListsLauncherAppsAndStartsTheChosenOne() throws Exception {
		ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
		// A registered activity labelled Notes with a MAIN plus LAUNCHER filter, so a query for
		// launcher activities returns it.
		ActivityInfo info = new ActivityInfo();
		info.packageName = notes.getPackageName();
		info.name = notes.getClassName();
		info.nonLocalizedLabel = "Notes";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = notes.getPackageName();
		packages.addOrUpdateActivity(info);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(notes, launcher);

		SwitchesActivity activity = firstScreen();
		Activity picker = pick(activity, 18);
		Activity setup = AppRun.follow(picker);
		ListView apps = (ListView) setup.findViewById(R.id.list);
		// The list loads on an AsyncTask thread.
		for (int wait = 0; wait < 500 && apps.getAdapter() == null; wait++) {
			// Polls at most 500 times, 10 ms apart (about 5 s), and idles the main looper each
			// time so the task's result reaches the list. If no result arrives, the adapter stays
			// null and the lookup below fails.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int position = 0;
		// The position of Notes is searched for rather than assumed, since other launcher entries
		// can be listed before it.
		while (!"Notes".equals(text(apps.getAdapter().getView(position, null, apps), R.id.text))) {
			position++;
		}
		apps.performItemClick(null, position, position);
		AppRun.returnTo(picker, setup);
		AppRun.returnTo(activity, picker);

		View app = AppRun.tile(AppRun.currentScreen(activity), 18);
		assertEquals("Notes", text(app, R.id.text1));
		tap(app, R.id.item_container);
		assertEquals(notes, started(activity).getComponent());
		// Starting the chosen app also finishes the launcher activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wimaxWithoutTheDeviceServiceOpensItsSettings() throws Exception {
		// The device model is set before launch. With no WiMAX service present, the toggle is
		// expected to open the WiMAX settings screen.
		ShadowBuild.setModel("PC36100");
		SwitchesActivity activity = firstScreen();
		View wimax = add(activity, 19);
		tap(wimax, R.id.toggle1);
		assertEquals("com.android.settings.wimax.WimaxSettings", started(activity).getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void shortcutFromTheCreateShortcutFlowShowsItsLabelAndLaunchesItsIntent() throws Exception {
		SwitchesActivity activity = firstScreen();
		Activity picker = pick(activity, 20);
		// The shortcut type first asks for an activity with PICK_ACTIVITY. Answering with a
		// create-shortcut intent makes the picker start that creator for a result.
		Intent pickRequest = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.PICK_ACTIVITY", pickRequest.getAction());
		Intent creator = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("org.example.dial", "org.example.dial.Create");
		shadowOf(picker).receiveResult(pickRequest, Activity.RESULT_OK, creator);
		Intent createRequest = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(creator.getComponent(), createRequest.getComponent());
		Intent call = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:123"));
		Bitmap icon = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		// The creator's reply carries the standard create-shortcut extras: the target intent, the
		// label and a 128 by 128 bitmap.
		shadowOf(picker).receiveResult(createRequest, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call home")
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
		// Settling runs the work queued by the result before the picker is returned to the
		// launcher.
		AppRun.settle();
		AppRun.returnTo(activity, picker);

		View shortcut = AppRun.tile(AppRun.currentScreen(activity), 20);
		assertEquals("Call home", text(shortcut, R.id.text1));
		assertEquals(View.VISIBLE, shortcut.findViewById(R.id.icon1).getVisibility());
		// The 128 px icon is stored at 48 dp: 96 px on this screen.
		byte[] stored = ((ShortcutItem) shortcut.getTag()).iconData;
		assertEquals(96, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
		// A tap launches the saved target intent itself, with its action and data intact.
		tap(shortcut, R.id.item_container);
		Intent launched = started(activity);
		assertEquals(Intent.ACTION_DIAL, launched.getAction());
		assertEquals("tel:123", launched.getDataString());
	}

	@Test
	public void clockShowsTheTimeFollowsTicksAndOpensTheChosenScreen() throws Exception {
		// The 12-hour setting and the first zone are set before launch. In 12-hour mode text2 is
		// visible, and the time is one or two hour digits, a colon and two minute digits.
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
		// The default zone is kept here so the finally block can restore it; TimeZone.setDefault
		// is JVM-wide and would otherwise carry into later tests.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
		SwitchesActivity activity = firstScreen();
		View clock = AppRun.tile(AppRun.currentScreen(activity), 21);
		assertTrue(text(clock, R.id.text1).matches("\\d{1,2}:\\d{2}"));
		assertEquals(View.VISIBLE, clock.findViewById(R.id.text2).getVisibility());
		// A zone 25 hours behind, then the next tick: the time and date of that zone, in the
		// format set meanwhile.
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
		try {
			// The zone change is broadcast before the tick, so the tick redraws the time as kk:mm
			// and the date as MMMM d in the new zone.
			context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
			context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			AppRun.settle();
			Calendar now = Calendar.getInstance();
			assertEquals(DateFormat.format("kk:mm", now).toString(), text(clock, R.id.text1));
			assertEquals(DateFormat.format("MMMM d", now).toString(), text(clock, R.id.text3));
		} finally {
			TimeZone.setDefault(zone);
		}
		// After the switch to 24-hour format, text2 is hidden.
		assertEquals(View.GONE, clock.findViewById(R.id.text2).getVisibility());
		tap(clock, R.id.item_container);
		assertEquals("com.android.settings.Settings$DateTimeSettingsActivity", started(activity).getComponent().getClassName());

		// DeskClock is registered before the tile for choice button4 is added, and that tile's tap
		// is expected to start exactly this component.
		ComponentName deskClock = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
		packages.addActivityIfNotPresent(deskClock);
		View alarms = addWithChoice(activity, 21, R.id.button4);
		tap(alarms, R.id.item_container);
		assertEquals(deskClock, started(activity).getComponent());
	}

	@Test
	public void callSettingsOpenTheChosenPhoneScreen() throws Exception {
		// The telephony feature and the three phone screens are registered before launch. Choice
		// button4 is then expected to give the forwarding icon and to open the forwarding screen.
		packages.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		for (String screen : new String[] { "CallFeaturesSetting", "GsmUmtsCallForwardOptions", "GsmUmtsAdditionalCallOptions" }) {
			packages.addActivityIfNotPresent(new ComponentName("com.android.phone", "com.android.phone." + screen));
		}
		SwitchesActivity activity = firstScreen();
		View forwarding = addWithChoice(activity, 22, R.id.button4);
		assertEquals(R.drawable.ic_call_forwarding,
				shadowOf(((ImageView) forwarding.findViewById(R.id.icon1)).getDrawable()).getCreatedFromResId());
		tap(forwarding, R.id.item_container);
		assertEquals("com.android.phone.GsmUmtsCallForwardOptions", started(activity).getComponent().getClassName());
	}

	@Test
	public void appCacheTotalsTheCachesAndOpensTheCleaner() throws Exception {
		PackageInfo browser = new PackageInfo();
		browser.packageName = "org.example.browser";
		browser.applicationInfo = new ApplicationInfo();
		browser.applicationInfo.packageName = browser.packageName;
		PackageStats stats = new PackageStats(browser.packageName);
		// 3 * 1024 * 1024 = 3145728 bytes. The expected text comes from Formatter.formatFileSize,
		// so locale and unit rounding match the tile.
		stats.cacheSize = 3 * 1024 * 1024;
		packages.installPackage(browser);
		packages.addPackage(browser, stats);
		SwitchesActivity activity = firstScreen();
		// An extra settle lets queued work finish before the cache total is read.
		AppRun.settle();
		View cache = AppRun.tile(AppRun.currentScreen(activity), 23);
		assertEquals(android.text.format.Formatter.formatFileSize(activity, stats.cacheSize), text(cache, R.id.text2));
		tap(cache, R.id.item_container);
		assertEquals(AppCacheCleanerActivity.class.getName(), started(activity).getComponent().getClassName());
	}
}
