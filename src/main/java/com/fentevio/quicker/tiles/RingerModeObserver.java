/*
 * Observer that rereads the ringer state on a setting change; when it differs, it updates the
 * owner's mode, remembers any non-silent mode under ringer_mode for the toggle to restore, and
 * rebinds.
 */
package com.fentevio.quicker.tiles;

import android.database.ContentObserver;
import android.os.Handler;

import com.fentevio.quicker.device.VolumeHelper;

final class RingerModeObserver extends ContentObserver {
	final RingerModeToggle owner;

	public RingerModeObserver(final RingerModeToggle owner, final Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public final void onChange(final boolean selfChange) {
		final int ringerState = VolumeHelper.getRingerState(owner.activity);
		if (owner.mode != ringerState) {
			owner.mode = ringerState;
			if (ringerState != 0) {
				owner.app.setInt("ringer_mode", ringerState);
			}
			owner.bindItems();
		}
	}
}
