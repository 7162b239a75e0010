package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class MobileDataReceiver extends BroadcastReceiver {
	final MobileDataToggle owner;

	MobileDataReceiver(final MobileDataToggle owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
		if (networkInfo != null && networkInfo.getType() == 0) {
			owner.state = networkInfo.getState();
			owner.bindItems();
		}
	}
}
