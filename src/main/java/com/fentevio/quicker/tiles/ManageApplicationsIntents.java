/*
 * Supplies intents for the manage-applications screen by index: both use the same settings action
 * but name two different ManageApplications classes, index 0 under the applications subpackage and
 * index 1 at the package root.
 */
package com.fentevio.quicker.tiles;

import android.content.Intent;

import com.fentevio.quicker.device.IntentProvider;

final class ManageApplicationsIntents implements IntentProvider {

	@Override
	public final Intent getIntent(final int n) {
		Intent intent = null;
		switch (n) {
			case 0: {
				intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
				intent.setClassName("com.android.settings", "com.android.settings.applications.ManageApplications");
			}
			break;
			case 1: {
				intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
				intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
			}
			break;
		}
		// Null for any other index.
		return intent;
	}
}
