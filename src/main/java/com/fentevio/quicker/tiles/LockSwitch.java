/*
 * Provides a button tile that shows whether a screen lock is set and opens the lock settings.
 * onCreateItems derives enabled once from the secure settings, and onUpdate dims the icon
 * according to it. getIntent offers the lock chooser for tag 0 and the security settings for tag
 * 1, and returns null for any other tag.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;

public final class LockSwitch extends
		PageController implements IntentProvider, ButtonCellListener {
	
	/**
	 * This field is set only in onCreateItems, so the icon does not follow lock changes until the
	 * items are created again.
	 */
	private boolean enabled;
	
	public LockSwitch(Activity activity) {
		super(activity, 11);
	}
	
	@Override
	public Intent getIntent(int tag) {
		switch (tag) {
		case 0:
			Intent intent = new Intent();
			String pack = "com.android.settings";
			String cls = pack + ".ChooseLockGeneric";
			intent.setClassName(pack, cls);
			return intent;
		case 1:
			intent = new Intent();
			pack = "com.android.settings";
			cls = pack + ".SecuritySettings";
			intent.setClassName(pack, cls);
			return intent;
	}
		return null;
	}

	@Override
	public void onCreateItems(Context context) {
		ContentResolver cr = activity.getContentResolver(); 
		// An enabled pattern lock counts as enabled. Otherwise the stored password type decides: 0
		// (also the default when the key is absent) and PASSWORD_QUALITY_SOMETHING count as not
		// enabled.
		if (Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED, 0) == 0) {
			long lock = Settings.Secure.getLong(cr, "lockscreen.password_type", 0);
			enabled = (lock != 0 && lock != DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
		} else {
			// Always enabled if pattern locked is enabled
			enabled = true;
		}
	}

	@Override
	public void addItem(ButtonCell cell) {
		cell.icon.setImageResource(R.drawable.ic_lock_pattern);
	}

	@Override
	public void onClick(ButtonCell cell, View view) {
		// The settings launch happens for any view in the cell, but handleFlags runs only when the
		// click came from the cell's container view.
		DeviceSettings.launchFirstAvailable(activity, this);
		if (cell.container == view) {
			handleFlags();
		}	
	}

	@Override
	public int getItemType(ScreenItem item) {
		return R.string.w_lock;
	}

	@Override
	public void onDestroyItems(Context context) {
	}

	@Override
	public void onUpdate(ButtonCell cell) {
		ScreenItem.setDimmed(enabled, cell.icon);
	}

}
