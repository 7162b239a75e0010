/*
 * Controller callbacks for an IndicatorCell; every callback, including the click, receives the
 * cell.
 */
package com.fentevio.quicker.cell;

public interface IndicatorCellListener {
    public abstract void onClick(IndicatorCell cell);
    public abstract void onSetup(IndicatorCell cell);
    public abstract void onUpdate(IndicatorCell cell);
}
