/*
 * On each Bluetooth state broadcast, reads the adapter state through BluetoothHelper rather than
 * from the intent, stores it on the tile and rebinds.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentevio.quicker.device.BluetoothHelper;

final class BluetoothReceiver extends BroadcastReceiver {
	final BluetoothTile tile;

	BluetoothReceiver(BluetoothTile tile) {
		this.tile = tile;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		tile.state = BluetoothHelper.getState();
		tile.bindItems();
	}
}
