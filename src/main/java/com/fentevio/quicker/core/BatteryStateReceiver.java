/*
 * Hands each battery broadcast to BatteryTask with the owning BatteryService as the listener for
 * the result, so parsing stays off the receiver. The cast assumes the service's application is a
 * Quicker.
 */
package com.fentevio.quicker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.tasks.BatteryTask;

final class BatteryStateReceiver extends BroadcastReceiver {
    final BatteryService service;

    BatteryStateReceiver(BatteryService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Parsing is handed to BatteryTask, with the service passed as the listener for the result.
        BatteryTask.request(intent, (Quicker) service.getApplication(), service);
    }
}
