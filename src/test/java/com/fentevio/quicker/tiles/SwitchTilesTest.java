/*
 * Robolectric tests for the launcher's switch tiles: brightness, ringer, auto-rotate, Bluetooth,
 * Wi-Fi, screen timeout, volume, memory and tiles that only open system settings. Each test seeds
 * settings or system services, launches the launcher and finds the tile by type on a screen,
 * moving with the arrows when the tile sits on another screen. It then clicks the toggle, the
 * container or dialog buttons and checks the written settings, service state, icons, texts and
 * started intents. Broadcasts and content notifications are sent by hand, and every click is
 * followed by a settle so receivers and observers update the views before assertions.
 */
package com.fentevio.quicker.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.quicker.AppRun;
import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.ui.ScreenDimmerActivity;
import com.fentevio.quicker.ui.VolumesActivity;
import com.fentevio.quicker.views.CheckableRelativeLayout;
import com.fentevio.quicker.views.ScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SwitchTilesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Resolver used both to seed Settings.System values and to send change notifications that the
	 * tiles observe.
	 */
	private final ContentResolver resolver = context.getContentResolver();

	/**
	 * Reads the checked state of the tile's toggle container; a tile without toggle1 throws.
	 */
	private static boolean checked(View tile) {
		return ((CheckableRelativeLayout) tile.findViewById(R.id.toggle1)).isChecked();
	}

	/**
	 * Clicks the toggle area and settles, so state changes posted by the handler are visible to
	 * the assertions.
	 */
	private static void toggle(View tile) {
		tile.findViewById(R.id.toggle1).performClick();
		AppRun.settle();
	}

	/**
	 * Clicks the whole tile rather than its toggle; for several tiles this opens a dialog or
	 * another activity.
	 */
	private static void tap(View tile) {
		tile.findViewById(R.id.item_container).performClick();
		AppRun.settle();
	}

	/**
	 * Returns the resource id the icon's drawable was created from, so icons can be compared by
	 * resource instead of by pixels.
	 */
	private static int icon(View tile, int id) {
		return shadowOf(((ImageView) tile.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Each call pops one intent from the queue of started activities.
	 */
	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Clicks the arrow arrowClicks times, running frames after each click, and returns the screen
	 * that is current afterwards. Zero clicks returns the starting screen.
	 */
	private static ScreenView screen(Activity activity, int arrowClicks, int arrow) {
		for (int i = 0; i < arrowClicks; i++) {
			activity.findViewById(arrow).performClick();
			AppRun.frames(activity);
		}
		return AppRun.currentScreen(activity);
	}

	@Test
	public void brightnessDialogSetsLevelsAutoModeAndLevelZeroAgainStartsTheDimmer() throws Exception {
		// Manual mode with brightness 128 is seeded before launch, and with it the tile starts on
		// the low icon.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Quicker app = (Quicker) context;
		// The dimmer value is stored and settled before the app is closed, so the launch below
		// starts with it in place.
		app.setInt("dimmer", 256 | 125);
		AppRun.settle();
		app.close();
		Activity activity = AppRun.launch().get();
		View brightness = AppRun.tile(AppRun.currentScreen(activity), 1);
		assertEquals(R.drawable.ic_brightness_low, icon(brightness, R.id.icon1));

		tap(brightness);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// button3 is expected to set brightness 255, move the slider to progress 20 and switch to
		// the high icon.
		dialog.findViewById(R.id.button3).performClick();
		assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(20, ((SeekBar) dialog.findViewById(R.id.slider1)).getProgress());
		assertEquals(R.drawable.ic_brightness_high, icon(brightness, R.id.icon1));

		// button2 switches to automatic mode 1 with the auto icon.
		dialog.findViewById(R.id.button2).performClick();
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(R.drawable.ic_brightness_auto, icon(brightness, R.id.icon1));

		// The first click of button1 sets manual mode 0 at brightness 18. A second click of the
		// same button starts the dimmer activity.
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(18, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		dialog.findViewById(R.id.button1).performClick();
		assertTrue(ScreenDimmerActivity.dimmerOn);
		assertEquals(ScreenDimmerActivity.class.getName(), started(activity).getComponent().getClassName());
		// dimmerOn is a static flag, so it is reset here to keep it from carrying into other
		// tests.
		ScreenDimmerActivity.dimmerOn = false;
	}

	@Test
	public void ringerDialogSetsTheModeAndTheRowRestoresTheLastChosenMode() throws Exception {
		Activity activity = AppRun.launch().get();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		View ringer = AppRun.tile(AppRun.currentScreen(activity), 2);
		// The volume keys switch to vibrate; the system's broadcast stores it as the last mode.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		AppRun.settle();
		assertEquals(R.drawable.ic_vibro, icon(ringer, R.id.icon1));
		// Fallback 3 differs from the expected 1, so the assertion proves the value was written.
		assertEquals(1, ((Quicker) context).getInt("ringer_mode", 3));

		// Vibrate, sound, then vibrate and sound: the last changes only vibrate_when_ringing, so
		// the system sends no ringer broadcast for it.
		for (int mode = 1; mode <= 3; mode++) {
			// The mode is read before each choice so the ringer broadcast goes out only when the
			// mode really changed.
			int before = audio.getRingerMode();
			tap(ringer);
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, mode, mode);
			resolver.notifyChange(Settings.System.getUriFor(Settings.System.VIBRATE_WHEN_RINGING), null);
			if (audio.getRingerMode() != before) {
				context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
			}
			AppRun.settle();
		}
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(R.drawable.ic_vibro_sound, icon(ringer, R.id.icon1));

		// The row form sits on the screen to the right; its toggle switches to silent and then
		// back to the last chosen mode.
		View row = AppRun.tile(screen(activity, 1, R.id.right), 2);
		toggle(row);
		context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		AppRun.settle();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertFalse(checked(row));
		assertEquals(context.getString(R.string.w_ringer_silent), ((TextView) row.findViewById(R.id.text1)).getText());
		toggle(row);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// The second toggle restores normal mode with vibrate_when_ringing 1, the
		// vibrate-and-sound choice made in the loop.
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.VIBRATE_WHEN_RINGING));
	}

	@Test
	public void autoRotateTogglesTheSettingAndFollowsItsChanges() throws Exception {
		Activity activity = AppRun.launch().get();
		View rotate = AppRun.tile(AppRun.currentScreen(activity), 3);
		assertFalse(checked(rotate));
		toggle(rotate);
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
		assertTrue(checked(rotate));

		// The setting is changed behind the tile's back, and only the content notification makes
		// the tile follow it.
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
		resolver.notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
		AppRun.settle();
		assertFalse(checked(rotate));
	}

	@Test
	public void bluetoothSwitchesTheAdapterAndShowsItsBroadcastState() throws Exception {
		Activity activity = AppRun.launch().get();
		View bluetooth = AppRun.tile(AppRun.currentScreen(activity), 4);
		// The toggle enables the adapter, but the tile is checked only after the state broadcast
		// arrives.
		toggle(bluetooth);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		AppRun.settle();
		assertTrue(checked(bluetooth));
	}

	@Test
	public void settingsTilesOpenTheirSystemScreens() throws Exception {
		Activity activity = AppRun.launch().get();
		ScreenView screen = AppRun.currentScreen(activity);
		// These tiles do not switch anything themselves: types 6, 7 and 10 open a settings screen
		// from their toggle, and type 11 opens one from a tap.
		toggle(AppRun.tile(screen, 6));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(activity).getAction());
		toggle(AppRun.tile(screen, 7));
		assertEquals("com.android.phone.Settings", started(activity).getComponent().getClassName());
		toggle(AppRun.tile(screen, 10));
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(activity).getAction());
		tap(AppRun.tile(screen, 11));
		assertEquals("com.android.settings.ChooseLockGeneric", started(activity).getComponent().getClassName());
	}

	@Test
	public void screenTimeoutDialogSetsAChoiceAndTheRowTogglesNever() throws Exception {
		// 120000 ms is seeded so the dialog opens with button4 checked.
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
		Activity activity = AppRun.launch().get();
		tap(AppRun.tile(AppRun.currentScreen(activity), 5));
		Dialog choices = ShadowDialog.getLatestDialog();
		assertTrue(((CompoundButton) choices.findViewById(R.id.button4)).isChecked());
		// A checked choice stays checked when tapped again.
		choices.findViewById(R.id.button2).performClick();
		assertTrue(((CompoundButton) choices.findViewById(R.id.button2)).isChecked());
		assertFalse(((CompoundButton) choices.findViewById(R.id.button4)).isChecked());
		AppRun.settle();
		// Choice button2 writes 30000 ms.
		assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));

		// Add the row form on the last screen.
		ScreenView last = screen(activity, 1, R.id.right);
		shadowOf(activity).clickMenuItem(R.id.menu_add_widget);
		Activity picker = AppRun.follow(activity);
		AppRun.pick(picker, 5);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
		AppRun.returnTo(activity, picker);
		View row = AppRun.tile(last, 5);
		assertEquals(context.getString(R.string.w_screentimeout_secs, 30), ((TextView) row.findViewById(R.id.text1)).getText());
		toggle(row);
		// The row toggles between -1, shown as never, and the last chosen value, 30000.
		assertEquals(-1, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(context.getString(R.string.w_screentimeout_never_tout), ((TextView) row.findViewById(R.id.text1)).getText());
		toggle(row);
		assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
	}

	@Test
	public void wifiSwitchesAndTheRowShowsTheConnection() throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts disabled, so the toggle's effect shows on the manager before the broadcast
		// checks the cell.
		wifi.setWifiEnabled(false);
		Activity activity = AppRun.launch().get();
		View cell = AppRun.tile(AppRun.currentScreen(activity), 8);
		toggle(cell);
		assertTrue(wifi.isWifiEnabled());
		context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		AppRun.settle();
		assertTrue(checked(cell));

		View row = AppRun.tile(screen(activity, 1, R.id.right), 8);
		// A connecting network in OBTAINING_IPADDR shows the obtaining-IP text. Switching the same
		// info object to CONNECTED and setting an SSID then shows the connected-to text with that
		// SSID.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.OBTAINING_IPADDR,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		AppRun.settle();
		assertEquals(context.getString(R.string.w_wifi_obtaining_ip), ((TextView) row.findViewById(R.id.text1)).getText());
		shadowOf(info).setDetailedState(NetworkInfo.DetailedState.CONNECTED);
		shadowOf(wifi).setConnectionInfo(wifiInfo("home"));
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		AppRun.settle();
		assertEquals(context.getString(R.string.w_wifi_connected_to, wifi.getConnectionInfo().getSSID()),
				((TextView) row.findViewById(R.id.text1)).getText());
	}

	/**
	 * Builds a shadow WifiInfo carrying only the given SSID.
	 */
	private static android.net.wifi.WifiInfo wifiInfo(String ssid) {
		android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		return info;
	}

	@Test
	public void volumeTileOpensTheVolumesScreenAndTheRowSliderSetsItsStreams() throws Exception {
		Activity activity = AppRun.launch().get();
		tap(AppRun.tile(AppRun.currentScreen(activity), 9));
		assertEquals(VolumesActivity.class.getName(), started(activity).getComponent().getClassName());

		ScreenView last = screen(activity, 1, R.id.right);
		shadowOf(activity).clickMenuItem(R.id.menu_add_widget);
		Activity picker = AppRun.follow(activity);
		AppRun.pick(picker, 9);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
		// The row form opens a setup screen; slider4 is clicked there before saving with button1.
		Activity setup = AppRun.follow(picker);
		setup.findViewById(R.id.slider4).performClick();
		setup.findViewById(R.id.button1).performClick();
		AppRun.returnTo(picker, setup);
		AppRun.returnTo(activity, picker);

		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		View row = AppRun.tile(last, 9);
		// On the row, button3 is expected to set the alarm stream to its maximum and button1 to 0.
		row.findViewById(R.id.button3).performClick();
		AppRun.settle();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
		row.findViewById(R.id.button1).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
	}

	@Test
	public void memoryShowsFreePhoneStorageAndOpensAppManagement() throws Exception {
		Activity activity = AppRun.launch().get();
		// The memory tile is on the screen to the left of the start screen.
		View memory = AppRun.tile(screen(activity, 1, R.id.left), 12);
		assertEquals(context.getString(R.string.w_memory_phone), ((TextView) memory.findViewById(R.id.text1)).getText());
		// Only a non-empty text3 is checked, since the free-storage figure depends on the
		// environment.
		assertTrue(((TextView) memory.findViewById(R.id.text3)).getText().length() > 0);
		tap(memory);
		assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", started(activity).getAction());
	}
}
