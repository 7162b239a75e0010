/*
 * Receiver that copies the manager's state into the owning WimaxTile, or -1 when no manager was
 * created, then has the tile rebind its cells.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WimaxReceiver extends BroadcastReceiver {
    final WimaxTile tile;

    WimaxReceiver(WimaxTile tile) {
        this.tile = tile;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        tile.state = (tile.manager == null ? -1
                : tile.manager.getState());
        tile.bindItems();
    }
}
