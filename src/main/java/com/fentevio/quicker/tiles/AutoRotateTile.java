/*
 * Mirrors and toggles the system auto-rotate setting. onCreateItems registers a RotationObserver
 * on that setting and reads its current value into enabled. The observer rewrites enabled and
 * rebinds on every change, including changes made by this tile's own toggle, and onDestroyItems
 * must unregister it. Toggling writes the setting directly and updates a row cell's on/off title
 * at once.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.cell.ToggleRowCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;

public final class AutoRotateTile extends PageController implements ToggleRowCellListener {
	private RotationObserver rotationObserver;
	/**
	 * Package-private so RotationObserver can write it from its change callback.
	 */
	boolean enabled;

	public AutoRotateTile(Activity activity) {
		super(activity, 3);
		final Handler handler = app.getHandler();
		// Built once here so the same instance registered in onCreateItems can be unregistered in
		// onDestroyItems.
		rotationObserver = new RotationObserver(this, handler);
	}

	@Override
	public final void onCreateItems(Context context) {
		context.getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, rotationObserver);

		// Reading after registering means a change landing in between still reaches the observer.
		enabled = DeviceSettings.isAutoRotate(activity);
	}

	// ToggleCellListener >>
	@Override
	public final void onSetup(ToggleCell cell) {
		cell.toggle.setChecked(enabled);
	}

	@Override
	public final void onCheckedChange(ToggleCell cell, boolean checked) {
		enabled = checked;
		// Writes 1 for on and 0 for off; the observer then reports the change back.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, checked ? 1 : 0);

		if (cell instanceof ToggleRowCell) {
			final ToggleRowCell c = (ToggleRowCell) cell;
			c.title.setText(enabled ? R.string.on : R.string.off);
		}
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
		return R.string.w_auto_rotate;
	}

	@Override
	public final void onDestroyItems(Context context) {
		context.getContentResolver().unregisterContentObserver(rotationObserver);
	}

	@Override
	public final void onUpdate(ToggleCell cell) {
		cell.icon1.setImageResource(R.drawable.ic_auto_rotation);
	}

	@Override
	public final void onRowUpdate(ToggleRowCell cell) {
		cell.subtitle.setText(R.string.w_auto_rotate);
	}

	@Override
	public final void onClick() {
		DeviceSettings.openDisplaySettings(activity);
		handleFlags();
	}
}
