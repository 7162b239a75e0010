/*
 * Controller callbacks for a HowtoCell: click, setup after binding, and update on attach.
 */
package com.fentevio.quicker.cell;

public interface HowtoCellListener {
    public abstract void onClick();
    public abstract void onSetup(HowtoCell cell);
    public abstract void onUpdate(HowtoCell cell);
}
