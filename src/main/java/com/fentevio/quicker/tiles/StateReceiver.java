/*
 * On each broadcast it receives, copies the intent's boolean "state" extra (false when absent)
 * into the airplane-mode switch's enabled field, then rebinds that switch.
 */
package com.fentevio.quicker.tiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StateReceiver extends BroadcastReceiver {

    final AirplaneModeSwitch owner;

    StateReceiver(final AirplaneModeSwitch airplaneModeSwitch) {
        owner = airplaneModeSwitch;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        owner.enabled = intent.getBooleanExtra("state", false);
        owner.bindItems();
    }
}
