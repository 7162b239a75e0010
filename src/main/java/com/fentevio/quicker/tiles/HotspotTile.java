/*
 * Shows and toggles the Wi-Fi hotspot. HotspotReceiver turns each hotspot state broadcast into a
 * Wi-Fi state value in wifiState and rebinds, and onSetup maps that value to the toggle and its
 * transition mark. Toggling switches the hotspot directly only when the 0x20 bit of the app's
 * flags is set and the switch succeeds; otherwise it opens tethering settings. Wi-Fi state is
 * saved when turning on and restored when turning off.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;
import com.fentevio.quicker.device.WifiHelper;

public final class HotspotTile extends PageController implements IntentProvider, ToggleCellListener {
	private final BroadcastReceiver receiver = new HotspotReceiver(this);
	int wifiState;

	public HotspotTile(final Activity activity) {
		super(activity, 15);
	}

	// IntentProvider >>
	@Override
	public final Intent getIntent(final int n) {
		Intent rv;
		switch (n) {
		case 0:
			rv = DeviceSettings.settingsIntent("TetherSettingsActivity");
			break;
		case 1:
			rv = new Intent(Intent.ACTION_MAIN);
			rv.setClassName("com.android.settings", "com.android.settings.wifi.WifiApSettings");
			break;
		case 2:
			rv = new Intent(Intent.ACTION_MAIN);
			rv.setClassName("com.htc.WifiRouter", "com.htc.WifiRouter.WifiRouter");
			break;
		case 3:
			rv = new Intent();
			rv.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
			break;
		default:
			rv = null;
		}
		return rv;
	}
	// << IntentProvider

	@Override
	public final void onCreateItems(Context context) {
		// Starts as disabled so cells bound before the first broadcast show off.
		wifiState = WifiManager.WIFI_STATE_DISABLED;
		context.registerReceiver(receiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
	}

	@Override
	public final void onSetup(ToggleCell cell) {
		// Traced: DISABLING gives unchecked with the transition mark. ENABLING sets checked, falls
		// through so transition takes true, and stays checked. ENABLED takes transition false from
		// the still-unset checked and becomes checked. Any other state is unchecked without the
		// mark.
		boolean checked = false;
		boolean transition = true;

		switch (wifiState) {
		case WifiManager.WIFI_STATE_DISABLING:
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			checked = true;
			// fall through
		case WifiManager.WIFI_STATE_ENABLED:
			transition = checked;
			checked = true;
			break;
		default:
			transition = false;
		}
		cell.toggle.setChecked(checked);
		cell.setChecked(transition);
	}

	@Override
	public final void onCheckedChange(ToggleCell cell, boolean checked) {
		// Read before the hotspot call changes anything.
		final boolean wasWifiEnabled = WifiHelper.getWifiState(activity) == WifiManager.WIFI_STATE_ENABLED;
		// The flag is checked first, so with it clear setWifiApEnabled is never called and
		// settings open instead.
		if (app.hasFlag("flags", 0x20) && WifiHelper.setWifiApEnabled(checked, activity)) {
			// remember the Wi-Fi state so it can be restored once the hotspot is turned off
			if (checked) {
				app.setBoolean("wifi_was_on", wasWifiEnabled);
			} else if (app.getBoolean("wifi_was_on")) {
				WifiHelper.setWifiEnabled(true, activity);
			}
			handleFlags();
		} else {
			DeviceSettings.launchFirstAvailable(activity, this);
			handleFlags();
		}
	}

	@Override
	public final int getItemType(ScreenItem item) {
		return R.string.w_hotspot;
	}

	@Override
	public final void onDestroyItems(Context context) {
		context.unregisterReceiver(receiver);
	}

	@Override
	public final void onUpdate(ToggleCell cell) {
		cell.icon1.setImageResource(R.drawable.ic_hotspot);
	}

	@Override
	public final void onClick() {
		DeviceSettings.launchFirstAvailable(activity, this);
		handleFlags();
	}
}
