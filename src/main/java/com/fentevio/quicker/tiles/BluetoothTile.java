/*
 * Shows and toggles Bluetooth with an on, off or in-progress look. The state is read in
 * onCreateItems and after that only by BluetoothReceiver on each state-change broadcast, which
 * then rebinds. Toggling never writes state itself, so the cell follows the adapter rather than
 * the tap. onDestroyItems unregisters the receiver registered in onCreateItems.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleCellListener;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.cell.ToggleRowCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.BluetoothHelper;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;
import com.fentevio.quicker.views.CheckableRelativeLayout;

public final class BluetoothTile extends PageController implements IntentProvider, ToggleCellListener,
		ToggleRowCellListener {
	private final BroadcastReceiver receiver = new BluetoothReceiver(this);
	/**
	 * Holds the last adapter state read from BluetoothHelper; onSetup and onRowSetup map the four
	 * STATE_ values and treat anything else as unknown.
	 */
	protected int state;

	public BluetoothTile(final Activity activity) {
		super(activity, 4);
	}

	// IntentProvider >>
	@Override
	public final Intent getIntent(final int n) {
		// Indices 0 to 2 are Bluetooth settings screens and finally the wireless settings; others
		// return null.
		Intent rv;
		switch (n) {
		case 0:
			rv = DeviceSettings.settingsIntent("BluetoothSettingsActivity");
			break;
		case 1:
			rv = new Intent(Intent.ACTION_MAIN);
			rv.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
			break;
		case 2:
			rv = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			break;
		default:
			rv = null;
		}
		return rv;
	}

	// << IntentProvider

	@Override
	public final void onCreateItems(Context context) {
		context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		state = BluetoothHelper.getState();
	}

	// ToggleCellListener >>
	@Override
	public final void onSetup(ToggleCell cell) {
		boolean checked;
		boolean enabled;
		boolean transition;
		// For example, STATE_TURNING_ON gives a checked but disabled toggle with the transition
		// mark set, so it can't be tapped again mid-change. An unrecognised state gives unchecked
		// and disabled.
		switch (this.state) {
		case BluetoothAdapter.STATE_ON:
			checked = true;
			enabled = true;
			transition = false;
			break;
		case BluetoothAdapter.STATE_OFF:
			checked = false;
			enabled = true;
			transition = false;
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			checked = true;
			enabled = false;
			transition = true;
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			checked = false;
			enabled = false;
			transition = true;
			break;
		default:
			checked = false;
			enabled = false;
			transition = false;
		}

		final CheckableRelativeLayout toggle = cell.toggle;
		toggle.setChecked(checked);
		toggle.setEnabled(enabled);
		// The cell's own checked flag marks a transition, separate from the toggle's on/off.
		cell.setChecked(transition);
	}

	@Override
	public final void onCheckedChange(ToggleCell cell, boolean checked) {
		boolean enabled;
		// First tries switching directly. If that fails and the user turned it on, it asks through
		// requestEnable. If that also fails, or turning off failed, it opens Bluetooth settings
		// instead.
		enabled = BluetoothHelper.setEnabled(checked);
		if (!enabled) {
			enabled = checked ? BluetoothHelper.requestEnable(activity) : false;
			if (!enabled) {
				DeviceSettings.launchFirstAvailable(activity, this);
			}
		}
		handleFlags();
	}

	// << ToggleCellListener
	// ToggleRowCellListener >>
	@Override
	public final void onRowSetup(ToggleRowCell cell) {
		int resId;
		switch (this.state) {
		case BluetoothAdapter.STATE_ON:
			resId = R.string.on;
			break;
		case BluetoothAdapter.STATE_OFF:
			resId = R.string.off;
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			resId = R.string.enabling;
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			resId = R.string.disabling;
			break;
		default:
			resId = R.string.unknown;
		}

		cell.title.setText(resId);
	}

	// << ToggleRowCellListener
	@Override
	public final int getItemType(ScreenItem item) {
		return R.string.w_bth;
	}

	@Override
	public final void onDestroyItems(Context context) {
		context.unregisterReceiver(receiver);
	}

	@Override
	public final void onUpdate(ToggleCell cell) {
		cell.icon1.setImageResource(R.drawable.ic_bluetooth);
	}

	@Override
	public final void onRowUpdate(ToggleRowCell cell) {
		cell.subtitle.setText(R.string.w_bth);
	}

	@Override
	public final void onClick() {
		DeviceSettings.launchFirstAvailable(activity, this);
		handleFlags();
	}
}
