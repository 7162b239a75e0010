/*
 * Rebinds the owning volume tile on every broadcast it gets. The tile registers it for ringer-mode
 * changes.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VolumeReceiver extends BroadcastReceiver {

    final VolumeTile owner;

    VolumeReceiver(final VolumeTile tile) {
        this.owner = tile;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        owner.bindItems();
    }
}
