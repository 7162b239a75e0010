/*
 * Adds row callbacks for ToggleRowCell: setup on attach and update at bind.
 */
package com.fentevio.quicker.cell;

public interface ToggleRowCellListener extends ToggleCellListener {
    public abstract void onRowSetup(ToggleRowCell cell);
    public abstract void onRowUpdate(ToggleRowCell cell);
}
