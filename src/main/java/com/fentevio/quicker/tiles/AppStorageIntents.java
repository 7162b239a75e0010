/*
 * Supplies candidate intents for opening a storage settings screen, chosen by index so a caller
 * can try them in turn. Index 0 is the memory-card settings action; indices 1 and 2 share one
 * action but name two different ManageApplications class paths.
 */
package com.fentevio.quicker.tiles;

import android.content.Intent;

import com.fentevio.quicker.device.IntentProvider;

final class AppStorageIntents implements IntentProvider {

	@Override
	public final Intent getIntent(final int n) {
		Intent intent = null;
		switch (n) {
			case 0: {
				intent = new Intent("android.settings.MEMORY_CARD_SETTINGS");
				intent.addCategory("android.intent.category.DEFAULT");
			}
			break;
			case 1: {
				intent = new Intent("android.intent.action.MANAGE_PACKAGE_STORAGE");
				intent.setClassName("com.android.settings", "com.android.settings.applications.ManageApplications");
			}
			break;
			case 2: {
				intent = new Intent("android.intent.action.MANAGE_PACKAGE_STORAGE");
				intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
			}
			break;
		}
		// Any index other than 0, 1 or 2 gives null.
		return intent;
	}
}
