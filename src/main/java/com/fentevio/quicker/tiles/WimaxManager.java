/*
 * Wraps a WiMAX system service through reflection, reading its state and switching it.
 * Construction checks that the service and its state getter exist.
 */
package com.fentevio.quicker.tiles;

import android.content.Context;

/**
 * Handle on the device's WiMAX service, reached by reflection since it is not part of the SDK.
 * States: 0 disabling, 1 off, 2 enabling, 3 on.
 */
final class WimaxManager {
	private final Object service;

	/**
	 * Throws when the device has no WiMAX service.
	 */
	WimaxManager(Context context) throws Exception {
		service = context.getSystemService("wimax");
		if (service == null) {
			throw new UnsupportedOperationException("no wimax service");
		}
		// Looking up the getter here makes construction throw on a service that lacks it.
		service.getClass().getMethod("getWimaxState");
	}

	final int getState() {
		try {
			return (Integer) service.getClass().getMethod("getWimaxState").invoke(service);
		} catch (Exception e) {
			// -1 matches none of the four states listed above.
			return -1;
		}
	}

	/**
	 * Switches on unless it is on already.
	 */
	final void toggle() {
		try {
			// A failed state read gives -1, which is not 3, so it asks to enable.
			service.getClass().getMethod("setWimaxEnabled", boolean.class).invoke(service, getState() != 3);
		} catch (Exception ignore) {
		}
	}
}
