/*
 * Copies Wi-Fi broadcasts into WifiTile and rebinds it. State-changed intents set wifiState, which
 * is unknown when the extra is missing. Network-state intents set detailedState from the
 * NetworkInfo extra. Other actions and a null intent are ignored.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

final class WifiStateReceiver extends BroadcastReceiver {
    final WifiTile owner;

    WifiStateReceiver(final WifiTile tile) {
        owner = tile;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) { return; }
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            owner.wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            owner.bindItems();
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            owner.detailedState = info.getDetailedState();
            owner.bindItems();
        }
    }
}
