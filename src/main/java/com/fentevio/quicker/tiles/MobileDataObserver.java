/*
 * Content observer that, on any change to the watched setting, rereads whether mobile data is
 * enabled into the owning toggle's enabled field and rebinds its items.
 */
package com.fentevio.quicker.tiles;

import android.database.ContentObserver;
import android.os.Handler;

import com.fentevio.quicker.device.DeviceSettings;

final class MobileDataObserver extends ContentObserver {
	final MobileDataSettingToggle owner;

	public MobileDataObserver(final MobileDataSettingToggle owner, final Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public final void onChange(final boolean selfChange) {
		owner.enabled = DeviceSettings.isMobileDataEnabled(owner.activity);
		owner.bindItems();
	}
}
