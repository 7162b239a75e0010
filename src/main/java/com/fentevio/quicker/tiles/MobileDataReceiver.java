/*
 * Connectivity broadcast receiver that copies the mobile network's state into
 * MobileDataToggle.state and rebinds the tile.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class MobileDataReceiver extends BroadcastReceiver {
	final MobileDataToggle owner;

	MobileDataReceiver(final MobileDataToggle owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// Broadcasts without network info, or about Wi-Fi and other network types, are ignored so
		// they cannot overwrite the mobile state.
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			owner.state = networkInfo.getState();
			owner.bindItems();
		}
	}
}
