/*
 * Provides a toggle tile for airplane mode. onCreateItems registers a receiver for the
 * airplane-mode-changed broadcast and reads the current state into enabled, which onSetup copies
 * to the toggle. onDestroyItems unregisters that receiver, so the two calls must come in pairs. On
 * API 17 and later, a toggle or click opens the wireless settings screen; on older releases, the
 * setting is written directly and the change broadcast is sent.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;

public final class AirplaneModeSwitch extends
		PageController implements IntentProvider, ToggleCellListener {
	
	/**
	 * Holds the last known airplane state; it is package-private, and the receiver is constructed
	 * with this controller.
	 */
	boolean enabled;
	
	private BroadcastReceiver receiver = new StateReceiver(this);
	
	public AirplaneModeSwitch(Activity activity) {
		super(activity, 10);
	}

	@Override
	public Intent getIntent(int tag) {
		// Only tag 0 yields an intent, the wireless settings screen; every other tag returns null.
		switch (tag) {
		case 0:
			return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		}

		return null;
	}

	@Override
	public void onCreateItems(Context context) {		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		context.registerReceiver(receiver, filter);

		// SDK_INT above JELLY_BEAN means API 17 or later, where the setting is read from
		// Settings.Global instead of Settings.System; a missing value reads as 0, meaning off.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			enabled = (Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
		} else {
			enabled = (Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1);
		}
	}

	@Override
	public void onSetup(ToggleCell cell) {
		cell.toggle.setChecked(enabled);
	}

	@Override
	public void onCheckedChange(ToggleCell cell, boolean checked) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			// On these releases, the checked value is not written here; only the settings screen
			// is launched.
			DeviceSettings.launchFirstAvailable(activity, this);
		} else {
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, checked ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// Lets a newer pending airplane-mode broadcast replace an undelivered earlier one, and
			// the "state" extra carries the new value.
			intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
			intent.putExtra("state", checked);
			activity.sendBroadcast(intent);
		}
		// Runs on both branches, after either the settings launch or the broadcast.
		handleFlags();
	}

	@Override
	public int getItemType(ScreenItem item) {
		return R.string.w_airmode;
	}

	@Override
	public void onDestroyItems(Context context) {
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onUpdate(ToggleCell cell) {
		cell.icon1.setImageResource(R.drawable.ic_airmode);
	}

	@Override
	public void onClick() {
		DeviceSettings.launchFirstAvailable(activity, this);
		handleFlags();
	}

}
