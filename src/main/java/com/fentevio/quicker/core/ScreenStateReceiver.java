/*
 * Switches BatteryService's battery monitoring on for the screen-on broadcast and off for every
 * other action it receives. The receiver keeps no state apart from its service.
 */
package com.fentevio.quicker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Battery readings are followed only while the screen is on.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
    final BatteryService service;

    ScreenStateReceiver(BatteryService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.setBatteryMonitoring(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}
