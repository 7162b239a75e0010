package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class HotspotReceiver extends BroadcastReceiver {
	final HotspotTile tile;

	HotspotReceiver(HotspotTile tile) {
		this.tile = tile;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
			// A missing extra defaults to WIFI_STATE_DISABLED; values below 10 pass through
			// unchanged.
			final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLED);
			// map hotspot states 10..13 onto the 0..3 range
			tile.wifiState = wifiState >= 10 ? wifiState - 10 : wifiState;
			tile.bindItems();
		}
	}
}
