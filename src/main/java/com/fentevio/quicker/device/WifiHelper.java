/*
 * Toggles Wi-Fi, the Wi-Fi hotspot and mobile data. The hotspot and mobile data go through hidden
 * methods found by reflection, so each returns false when the method is missing or its call
 * throws.
 */
package com.fentevio.quicker.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

public final class WifiHelper {

	public static int getWifiState(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Reports WIFI_STATE_UNKNOWN when the device has no Wi-Fi service.
		return wifiManager != null ? wifiManager.getWifiState() : WifiManager.WIFI_STATE_UNKNOWN;
	}

	public static void setWifiEnabled(boolean value, Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager != null) {
			wifiManager.setWifiEnabled(value);
		}
	}

	public static boolean setWifiApEnabled(boolean enabled, Context context) {
		boolean result = false;

		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Class<? extends WifiManager> clazz = wifiManager.getClass();
			Method setWifiApEnabled = clazz.getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			
			// Wi-Fi is switched off before the hotspot is turned on; turning the hotspot off
			// leaves Wi-Fi as it is.
			if (enabled) {
				setWifiEnabled(false, context);
			}
			
			setWifiApEnabled.invoke(wifiManager, (WifiConfiguration) null, enabled);
			
			// true means only that the call returned; the hidden method's own boolean result is
			// not read.
			result = true;
		} catch (Exception ignore) {
		}

		return result;
	}	
	
	/*
	 * Enable/disable mobile data
	 */
	public static boolean setMobileDataEnabled(boolean value, Context context) {
		// Before Froyo the method is never looked up and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			final ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			Method m;
			try {
				m = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
				m.setAccessible(true);
				m.invoke(cm, value);
				return true;
			} catch (Exception ignore) {
			}
		}
		
		return false;
	}	
}
