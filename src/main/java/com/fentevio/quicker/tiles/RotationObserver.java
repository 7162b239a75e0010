/*
 * Re-reads the auto-rotate setting into the tile and rebinds whenever the watched setting changes,
 * running on the handler the tile supplies.
 */
package com.fentevio.quicker.tiles;

import android.database.ContentObserver;
import android.os.Handler;

import com.fentevio.quicker.device.DeviceSettings;

final class RotationObserver extends ContentObserver {
	final AutoRotateTile tile;

	public RotationObserver(AutoRotateTile tile, Handler handler) {
		super(handler);
		this.tile = tile;
	}

	@Override
	public final void onChange(boolean selfChange) {
		tile.enabled = DeviceSettings.isAutoRotate(tile.activity);
		tile.bindItems();
	}
}
