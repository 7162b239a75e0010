/*
 * Reacts to content changes for LocationSwitch by rereading the GPS state into its enabled field
 * and rebinding its items.
 */
package com.fentevio.quicker.tiles;

import android.database.ContentObserver;
import android.os.Handler;

import com.fentevio.quicker.device.DeviceSettings;

final class LocationObserver extends ContentObserver {

	final LocationSwitch owner;

	public LocationObserver(LocationSwitch target, Handler handler) {
		super(handler);
		owner = target;
	}

	@Override
	public void onChange(boolean selfChange) {
		owner.enabled = DeviceSettings.isGpsEnabled(owner.activity);
		owner.bindItems();
	}

}
