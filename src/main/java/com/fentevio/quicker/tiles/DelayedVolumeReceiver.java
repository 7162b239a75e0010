/*
 * Rebinds the owning volume tile whenever a volume-change broadcast matching VolumeTile.filter
 * arrives. scheduleRegister detaches the receiver at once and posts this object on a Handler, so
 * run re-registers it 1.5 seconds later. unregister also cancels that pending post, so each new
 * call restarts the delay.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Manages receiver that gets notified of changes to
 * {@link VolumeTile#filter}
 */
final class DelayedVolumeReceiver extends BroadcastReceiver implements Runnable {

    final VolumeTile owner;

    private Handler handler = new Handler();

    /**
     * Guards unregisterReceiver, which the platform rejects for a receiver that is not currently
     * registered.
     */
    private boolean registered;

    DelayedVolumeReceiver(final VolumeTile tile) {
        owner = tile;
    }

    public void register() {
        registered = true;
        owner.activity.registerReceiver(this, VolumeTile.filter);
    }

    public void unregister() {
        handler.removeCallbacks(this);
        if (registered) {
            registered = false;
            owner.activity.unregisterReceiver(this);
        }
    }

    public void scheduleRegister() {
        unregister();
        // Each call pushes re-registration back, so calls at 0 ms and 1000 ms register at 2500 ms.
        handler.postDelayed(this, 1500);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        owner.bindItems();
    }

    @Override
    public void run() {
        register();
    }
}
