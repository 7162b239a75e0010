/*
 * Controller callbacks for a ClockCell: click, setup after binding, and update on attach.
 */
package com.fentevio.quicker.cell;

public interface ClockCellListener {
    public abstract void onClick(ClockCell cell);
    public abstract void onSetup(ClockCell cell);
    public abstract void onUpdate(ClockCell cell);
}
