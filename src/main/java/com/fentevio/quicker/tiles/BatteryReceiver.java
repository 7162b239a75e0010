/*
 * Forwards each battery broadcast intent to BatteryTask.request together with the app and the
 * tile, which gets the result as a BatteryListener.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentevio.quicker.tasks.BatteryTask;

final class BatteryReceiver extends BroadcastReceiver {
	final BatteryTile tile;

	BatteryReceiver(BatteryTile tile) {
		this.tile = tile;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		BatteryTask.request(intent, tile.app, tile);
	}
}
