/*
 * Shows the battery charge as a number and a level-driven icon, and opens battery usage settings
 * when tapped. A BatteryReceiver registered in onCreateItems hands each battery broadcast to
 * BatteryTask. BatteryTask's onBatteryChanged call stores level and charging and rebinds, and
 * onUpdate then draws the stored level. onDestroyItems unregisters the receiver, so the two calls
 * must pair.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.BatteryCell;
import com.fentevio.quicker.cell.BatteryCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;
import com.fentevio.quicker.tasks.BatteryListener;

public final class BatteryTile extends PageController implements IntentProvider, BatteryListener,
		BatteryCellListener {
	private BroadcastReceiver receiver = new BatteryReceiver(this);
	int level;
	boolean charging;

	public BatteryTile(final Activity activity) {
		super(activity, 13);
	}

	// IntentProvider >>
	@Override
	public final Intent getIntent(final int n) {
		Intent rv = null;

		// Indices 0 to 2 name three settings screens for battery usage; any other index leaves rv
		// null.
		switch (n) {
		case 0:
			rv = DeviceSettings.settingsIntent("PowerUsageSummaryActivity");
			break;
		case 1:
			rv = new Intent();
			rv.setClassName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary");
			break;
		case 2:
			rv = new Intent();
			rv.setClassName("com.android.settings", "com.android.settings.BatteryInfo");
			break;
		}

		return rv;
	}

	// << IntentProvider
	// BatteryListener >>
	@Override
	public final void onBatteryChanged(int level, boolean charging) {
		this.level = level;
		this.charging = charging;
		bindItems();
	}

	// << BatteryListener

	@Override
	public final void onCreateItems(Context context) {
		// Battery changes are a sticky broadcast, so the last one is delivered right after
		// registering and the tile fills in without waiting for a new change.
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	// BatteryCellListener >>
	@Override
	public final void onSetup(BatteryCell cell) {
		cell.container.getBackground().setLevel(5);

		cell.icon.setImageResource(R.xml.charge_level_icons);
		cell.label.setText(R.string.w_battery);
	}

	// << BatteryCellListener
	@Override
	public final int getItemType(ScreenItem item) {
		return R.string.w_battery;
	}

	@Override
	public final void onDestroyItems(Context context) {
		context.unregisterReceiver(receiver);
	}

	@Override
	public final void onUpdate(BatteryCell cell) {
		// Passes the charge level to the icon set in onSetup, which draws according to it; the
		// label set there is replaced by the number.
		cell.icon.setImageLevel(level);
		cell.label.setText(String.valueOf(level));
	}

	@Override
	public final void onClick() {
		DeviceSettings.launchFirstAvailable(activity, this);
		handleFlags();
	}
}
