package com.fentevio.quicker.views;

import android.view.View;

/**
 * Passed to ScreenView.findChildAt by WorkspaceView.applyCellInfo. toString leaves out view.
 */
public final class CellInfo {

    /**
     * The touched location.
     */
    public int touchLocation;

    /**
     * Leftmost location of the group of cells.
     */
    public int leftLocation;

    /**
     * Number of rows spanned.
     */
    public int rowSpan;

    /**
     * Whether another row can be added.
     */
    public boolean canAddRow;

    /**
     * The associated view.
     */
    public View view;

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("CellInfo");
        buf.append(", touchLocation=").append(touchLocation);
        buf.append(", leftLocation=").append(leftLocation);
        buf.append(", rowSpan=").append(rowSpan);
        buf.append(", canAddRow=").append(canAddRow);
        return buf.toString();
    }
}
