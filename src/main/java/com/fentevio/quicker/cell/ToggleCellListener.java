/*
 * Controller callbacks for a ToggleCell: requested state on a toggle click, other clicks, setup on
 * attach, and update at bind.
 */
package com.fentevio.quicker.cell;

public interface ToggleCellListener {
    public abstract void onCheckedChange(ToggleCell cell, boolean checked);
    public abstract void onClick();
    public abstract void onSetup(ToggleCell cell);
    public abstract void onUpdate(ToggleCell cell);
}
