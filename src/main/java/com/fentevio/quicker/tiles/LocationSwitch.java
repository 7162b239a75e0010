/*
 * Provides a toggle tile for GPS location. onCreateItems registers a LocationObserver on the
 * secure LOCATION_PROVIDERS_ALLOWED setting and reads the current state, and onDestroyItems
 * unregisters it. A toggle normally opens the location source settings. When bit 32 of the "flags"
 * property is set and the release or device matches one of the listed build checks, the tile
 * instead sends a broadcast to the settings app's widget provider.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;

public final class LocationSwitch extends
		PageController implements IntentProvider, ToggleCellListener {

	/**
	 * This field is package-private so that LocationObserver can write it on each change.
	 */
	boolean enabled;

	/**
	 * Field initializers run after the PageController constructor returns, so app here is whatever
	 * that constructor set.
	 */
	private LocationObserver observer = new LocationObserver(this, app.getHandler());

	public LocationSwitch(Activity activity) {
		super(activity, 6);
	}

	@Override
	public Intent getIntent(int position) {
		switch (position) {
		case 0:
			return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		}
	
		return null;
	}

	@Override
	public void onCreateItems(Context context) {
		context.getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(
						Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, observer);

		enabled = DeviceSettings.isGpsEnabled(activity);
	}

	@Override
	public void onSetup(ToggleCell cell) {
		cell.toggle.setChecked(enabled);
	}

	@Override
	public void onCheckedChange(ToggleCell cell, boolean checked) {
		// Bit 32 is the bit that the version 5 migration sets from the old direct_switch property.
		if (app.hasFlag("flags", 32)) {
			boolean needsChain = true;
			
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) ||
				(Build.MODEL.equals("MB860") && Build.DEVICE.equals("olympus") && Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1)
				|| (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.ID.contains("MIUI-"))) {
				// On these releases and devices GPS is toggled through the settings app widget
				
				Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
                intent.setData(Uri.parse("3"));
                activity.sendBroadcast(intent);

                needsChain = false;
			}
			
			// The settings screen is skipped only when the broadcast was sent. When the flag is
			// off or no build check matches, control falls through to the settings launch.
			if (!needsChain) {
				handleFlags();
				return;
			}
		}
		DeviceSettings.launchFirstAvailable(activity, this);
		handleFlags();
	}

	@Override
	public int getItemType(ScreenItem item) {
		return R.string.w_gps;
	}

	@Override
	public void onDestroyItems(Context context) {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void onUpdate(ToggleCell cell) {
		cell.icon1.setImageResource(R.drawable.ic_gps);
	}

	@Override
	public void onClick() {
		DeviceSettings.launchFirstAvailable(activity, this);
		handleFlags();
	}

}
