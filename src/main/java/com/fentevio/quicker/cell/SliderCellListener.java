/*
 * Controller callbacks for a SliderCell: button clicks with the clicked view, delayed progress
 * reports, end of a seek, setup at bind, and update on attach.
 */
package com.fentevio.quicker.cell;

import android.view.View;

public interface SliderCellListener {
    public abstract void onButtonClick(SliderCell cell, View view);
    public abstract void onProgressChange(SliderCell cell, int progress);
    public abstract void onSeekComplete();
    public abstract void onSetup(SliderCell cell);
    public abstract void onUpdate(SliderCell cell);
}
