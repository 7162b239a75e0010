/*
 * Turns a battery-changed intent into a percentage and a charging flag for a BatteryListener. On
 * Motorola devices that have a charge_counter file, the percentage is read from that file in a
 * task submitted through app.getStore() and is delivered later from onComplete. Otherwise it is
 * worked out from the intent, and the listener is called at once on the caller's thread. In both
 * paths, charging means plugged in and below 100.
 */
package com.fentevio.quicker.tasks;

import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.device.DeviceSettings;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class BatteryTask extends Task {
  private final File file;
  private final Intent intent;
  private final BatteryListener listener;
  private int batteryLevel;
  private boolean charging;

  private BatteryTask(File file, Intent intent, BatteryListener listener) {
    this.file = file;
    this.intent = intent;
    this.listener = listener;
  }

  /**
   * Returns 0 when the level or scale extra is missing. Level 57 with scale 100 gives 57; level
   * 120 with scale 200 gives 60.
   */
  private static int batteryPercent(Intent batteryIntent) {
    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    int percent = 0;
    if( level >= 0 && scale > 0 ) {
      percent = level * 100 / scale;
    }
    return percent;
  }

  public static void request(Intent intent, Quicker app, BatteryListener listener) {
    if( DeviceSettings.isMotorola() ) {
      File fuelGauge = new File("/sys/class/power_supply/battery/charge_counter");
      if( fuelGauge.exists() ) {
        app.getStore().submit(new BatteryTask(fuelGauge, intent, listener));
        return;
      }
    }
    int percent =  batteryPercent(intent);
    boolean charging =  intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0
      && percent < 100;
    listener.onBatteryChanged(percent, charging);
  }

  @Override
  public final void onComplete() {
    listener.onBatteryChanged(batteryLevel, charging);
  }

  @Override
  public final void doInBackground(Quicker app) {
    RandomAccessFile fuelGauge = null;
    try {
      fuelGauge = new RandomAccessFile(file, "r");
      String charge = fuelGauge.readLine();
      batteryLevel = Integer.parseInt(charge.trim());
      // A reading outside 0 to 100 is not taken as a percentage and is replaced by the intent's
      // value.
      if( batteryLevel > 100 || batteryLevel < 0 ) {
        batteryLevel = batteryPercent(intent);
      }
    } catch( Exception e ) {
      // A failed read or parse leaves 0 here, which the zero check below then replaces.
      batteryLevel = 0;
      Log.e("bwx.quicker", "", e);
    } finally {
      if( fuelGauge != null ) {
        try {
          fuelGauge.close();
        } catch( IOException e ) {
          // nothing 
        }
      }
    }
    // a zero reading falls back to the level reported by the intent
    if( batteryLevel == 0 ) {
      batteryLevel = batteryPercent(intent);
    }
    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    charging = plugged > 0 && batteryLevel < 100;
  }

}
