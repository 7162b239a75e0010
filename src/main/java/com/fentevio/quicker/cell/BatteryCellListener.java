/*
 * Controller callbacks for a BatteryCell: setup after binding, update on attach, and a click.
 */
package com.fentevio.quicker.cell;

public interface BatteryCellListener {
    public abstract void onClick();
    public abstract void onSetup(BatteryCell cell);
    public abstract void onUpdate(BatteryCell cell);
}
