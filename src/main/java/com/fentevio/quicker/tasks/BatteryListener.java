/*
 * Receives the battery percentage and charging flag that BatteryTask works out.
 */
package com.fentevio.quicker.tasks;

public interface BatteryListener {
  
  public void onBatteryChanged(int batteryLevel, boolean charging);

}
