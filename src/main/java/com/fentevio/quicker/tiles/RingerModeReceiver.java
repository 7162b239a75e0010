/*
 * Broadcast counterpart of RingerModeObserver: on any matching broadcast it rereads the ringer
 * state, and only if it changed does it update mode and rebind.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentevio.quicker.device.VolumeHelper;

final class RingerModeReceiver extends BroadcastReceiver {
    final RingerModeToggle owner;

    RingerModeReceiver(RingerModeToggle ringerModeToggle) {
        this.owner = ringerModeToggle;
    }

    public final void onReceive(final Context context, final Intent intent) {
        final int ringerState = VolumeHelper.getRingerState(context);
        if (owner.mode != ringerState) {
            owner.mode = ringerState;
            // Silent (0) is not saved, so switching the toggle back on restores the last audible
            // mode.
            if (ringerState != 0) {
                owner.app.setInt("ringer_mode", ringerState);
            }
            owner.bindItems();
        }
    }
}
