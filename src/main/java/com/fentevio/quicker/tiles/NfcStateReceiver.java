/*
 * Copies the NFC adapter state from the adapter-state broadcast into NfcToggle and has the tile
 * rebind. The state is stored before bindItems runs so the tile can read it. Other actions are
 * ignored.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

final class NfcStateReceiver extends BroadcastReceiver {
	final NfcToggle tile;

	NfcStateReceiver(NfcToggle tile) {
		this.tile = tile;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("android.nfc.action.ADAPTER_STATE_CHANGED".equals(intent.getAction())) {
			// A missing extra reads as off.
			tile.state = intent.getIntExtra("android.nfc.extra.ADAPTER_STATE", NfcAdapter.STATE_OFF);
			tile.bindItems();
		}
	}
}
