/*
 * Lays out twelve cells whose screen indices map to grid positions through cellOrder and back
 * through cellOrderInverse, and keeps occupancy in the inherited cells array by grid position.
 * Only widgets at location 0 are accepted. Screen index 0 maps to grid position 8, where a child
 * spanning several cells is drawn as a column running down from the top of the grid.
 */
package com.fentevio.quicker.views;

import android.content.Context;

import com.fentevio.quicker.database.Widget;

public final class LeftBarLayout extends CellGrid {

    /**
     * Maps a screen index to a grid position, e.g. 1 gives 4 and cellOrderInverse[4] gives 1, so
     * the two arrays must stay exact inverses.
     */
    private static final int[] cellOrder = {8, 4, 0, 1, 2, 3, 5, 6, 7, 9, 10, 11};
    private static final int[] cellOrderInverse = {2, 3, 4, 5, 1, 6, 7, 8, 0, 9, 10, 11};

    public LeftBarLayout(int rows, int columns, Context context) {
        super(columns, rows, context);
    }

    @Override
    protected final int toPosition(int screenIndex) {
        return cellOrder[screenIndex];
    }

    @Override
    public final CellInfo findFreeSlot() {
        return findFreeRegion(rows, columns);
    }

    @Override
    protected final void setOccupied(int index, boolean value) {
        cells[cellOrder[index]] = value;
    }

    @Override
    public final void layoutChild(ScreenView.LayoutParams lp) {

        int screenIndex = lp.location;
        int index = cellOrder[screenIndex];

        boolean topFirst = (lp.hspan > 1) && index == 8;

        if (!topFirst) {
            lp.width = (cellWidth * lp.hspan) - widgetMargin;
            lp.height = cellHeight - widgetMargin;
        } else {
            lp.height = (cellHeight * lp.hspan) - widgetMargin;
            lp.width = cellWidth - widgetMargin;
        }

        // Horizontal and vertical padding around cells.
        final int hPadding = widgetMargin / 2;
        final int vPadding = widgetMargin / 2;
        lp.margin = hPadding;

        // Calculate the grid row in which the view appears.
        int gridRow = index / columns;

        // Calculate the grid column in which the view appears.
        int gridColumn = index % columns;

        // Calculate the view position.
        lp.x = (cellWidth * gridColumn) + hPadding;
        // An upright child is pinned to the top edge rather than its own row, so its span reaches
        // downward from there.
        lp.y = topFirst ? vPadding : (cellHeight * gridRow) + vPadding;

    }

    @Override
    public final boolean canAccept(Widget widget) {
        return widget.location == 0;
    }

    //  screenIndex 0 - 11
    @Override
    protected final int normalizeIndex(int location) {
        return cellOrderInverse[location];
    }

    @Override
    public final boolean isOccupied(int index) {
        return cells[cellOrder[index]];
    }

    @Override
    protected final int columnStart(int location) {
        // Start of the group of three holding the location, e.g. 5 gives 3.
        return location - (location % 3);
    }

    @Override
    protected final int rowEnd(int rowStart) {
        return rowStart + 2;
    }
}
