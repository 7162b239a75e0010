/*
 * Mirrors and toggles the device-wide automatic sync switch. The value is read once in
 * onCreateItems and is rewritten only by the toggle here, which sets the switch, stores it and
 * rebinds. Tapping the tile opens sync settings through the intents getIntent lists.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.cell.ToggleRowCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;

public final class AutoSyncTile extends PageController implements IntentProvider, ToggleRowCellListener {
	private boolean enabled;

	public AutoSyncTile(Activity activity) {
		super(activity, 17);
	}

	// IntentProvider >>
	@Override
	public final Intent getIntent(final int n) {
		Intent rv;
		// Index 0 opens sync settings and 1 the main settings screen; any other index returns
		// null.
		switch (n) {
		case 0:
			rv = new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS);
			break;
		case 1:
			rv = new Intent(android.provider.Settings.ACTION_SETTINGS);
			break;
		default:
			rv = null;
		}
		return rv;
	}

	// << IntentProvider

	@Override
	public final void onCreateItems(Context context) {
		// No listener watches this value, so a change made elsewhere only shows after items are
		// created again.
		enabled = ContentResolver.getMasterSyncAutomatically();
	}

	// ToggleCellListener >>
	@Override
	public final void onSetup(ToggleCell cell) {
		cell.toggle.setChecked(enabled);
	}

	@Override
	public final void onCheckedChange(ToggleCell cell, boolean checked) {
		ContentResolver.setMasterSyncAutomatically(checked);
		enabled = checked;
		// Rebinds after storing enabled so cells drawn from it show the new state.
		bindItems();
		handleFlags();
	}

	// << ToggleCellListener
	// ToggleRowCellListener >>
	@Override
	public final void onRowSetup(ToggleRowCell cell) {
		cell.title.setText(enabled ? R.string.on : R.string.off);
	}

	// << ToggleRowCellListener
	@Override
	public final int getItemType(ScreenItem item) {
		return R.string.w_autosync;
	}

	@Override
	public final void onDestroyItems(Context context) {
	}

	@Override
	public final void onUpdate(ToggleCell cell) {
		cell.icon1.setImageResource(R.drawable.ic_autosync);
	}

	@Override
	public final void onRowUpdate(ToggleRowCell cell) {
		cell.subtitle.setText(R.string.w_autosync);
	}

	@Override
	public final void onClick() {
		DeviceSettings.launchFirstAvailable(activity, this);
		handleFlags();
	}
}
