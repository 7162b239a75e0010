/*
 * Offers only the display-settings intent, at index 0; null for other indexes ends the launch
 * loop.
 */
package com.fentevio.quicker.device;

import android.content.Intent;

final class DisplayIntents implements IntentProvider {

	@Override
	public final Intent getIntent(int n) {
		switch (n) {
		case 0:
			return new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
		default:
			return null;
		}
	}
}
