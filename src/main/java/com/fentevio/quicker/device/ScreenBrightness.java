/*
 * Reads and writes the system brightness and brightness mode. A brightness that is set is also
 * applied to the given window, so it shows there at once. Percentages map onto the span from
 * minBrightness up to 255.
 */
package com.fentevio.quicker.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public final class ScreenBrightness {

	/** Minimum brightness setting value. (Some devices may report a wrong value) */
	public static final int minBrightness = (Build.DEVICE.equalsIgnoreCase("glacier") && Build.MANUFACTURER
			.equalsIgnoreCase("htc")) ? 20 : 18;

	/** Brightness range above the minimum */
	private static final int maxBrightness = 255-minBrightness;

	public static int getMinBrightness() {
		return minBrightness;
	}

	public static int getBrightnessMode(Context context) {
		return Settings.System.getInt(context
				.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
	}

	/**
	 * 
	 * @param brightness brightness in percent
	 */
	public static void setBrightness(Context context, int brightness, Window window) {
		// With a minimum of 18 the range is 237, so 20 percent gives 18 + round(2.37 * 20) = 18 +
		// 47 = 65. The window then gets 65 / 255, about 0.25.
		final int value = minBrightness + Math.round((float) maxBrightness / 100 * brightness);

		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, value);

		WindowManager.LayoutParams params = window.getAttributes();		
		params.screenBrightness = value * (1/255.0f);
		window.setAttributes(params);		
	}

	/**
	 * Returns the brightness range above the minimum
	 * @return
	 */
	public static int getMaxBrightness() {
		return maxBrightness;
	}

	/**
	 * 
	 * @return brightness
	 */
	public static int getBrightness(Context context) {
		return Settings.System.getInt(context
				.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
	}	
	
	/**
	 * 
	 * @param mode 
	 * 				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
	 * 				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
	 * @param window 
	 */
	public static void setBrightnessMode(Context context, int mode, Window window) {
		// getBrightnessMode returns -1 when the setting cannot be read, and that value writes
		// nothing. Switching to automatic first sets the window brightness to -1, so the window
		// stops forcing a fixed level.
		if (mode != -1) {
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {				
				WindowManager.LayoutParams params = window.getAttributes();		
				params.screenBrightness = -1;
				window.setAttributes(params);					
			}

			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		}
	}		
	
}
