package com.fentevio.quicker.device;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public final class DeviceSettings {

	/**
	 * -1 when the setting is missing.
	 */
	public static int getScreenTimeout(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, -1);
	}

	/**
	 * Utility for generating settings app intent
	 * 
	 * @param name
	 * @return
	 */
	public static final Intent settingsIntent(String name) {
		// name must match a nested class of the system settings activity, as it is appended after
		// "Settings$".
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.Settings$" + name);
		return intent;
	}

	public static void setScreenTimeout(Context context, int timeout) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	/**
	 * Launches the first intent of the provider that can be started
	 * @param context
	 * @param provider
	 */
	public static void launchFirstAvailable(Context context, IntentProvider provider) {
		int index = 0;
		Intent intent = provider.getIntent(index);
		while (intent != null) {
			try {
				context.startActivity(intent);
				intent = null;
			} catch (Exception e) {
				Log.w("bwx.quicker", "cannot launch activity: " + e.getMessage());
				intent = provider.getIntent(++index);
			}
		}
	}

	/**
	 * Checks if device is made by Motorola
	 * @return
	 */
	public static boolean isMotorola() {
		return Build.MANUFACTURER.equalsIgnoreCase("motorola");
	}

	/**
	 * Checks if GPS is enabled
	 * 
	 * @param context
	 * @return true if GPS is enabled
	 */
	public static boolean isGpsEnabled(Context context) {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Devices without a GPS provider report false.
		return manager.getProvider(LocationManager.GPS_PROVIDER) != null
				&& manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Checks if screen auto rotation is enabled
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAutoRotate(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
	
	/**
	 * Checks is mobile data is enabled
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobileDataEnabled(Context context) {
		boolean result = true;
		// From SDK 17 the value is in Settings.Global, earlier in Settings.Secure. A missing value
		// counts as enabled.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			result = Settings.Global.getInt(context.getContentResolver(),
					"mobile_data", 1) == 1;
		} else {
			result = Settings.Secure.getInt(context.getContentResolver(),
					"mobile_data", 1) == 1;
		}
		return result;
	}	
	
	/**
	 * Opens display setting dialog
	 * 
	 * @param context
	 */
	public static void openDisplaySettings(Context context) {
		// Only one candidate, so a failed launch is just logged.
		launchFirstAvailable(context, new DisplayIntents());
	}
	
	/**
	 * Opens sound setting dialog
	 * 
	 * @param context
	 */
	public static void openSoundSettings(Context context) {
		launchFirstAvailable(context, new SoundIntents());	
	}
}
