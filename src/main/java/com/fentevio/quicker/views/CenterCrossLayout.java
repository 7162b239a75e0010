package com.fentevio.quicker.views;

import android.content.Context;

import com.fentevio.quicker.database.Widget;

public final class CenterCrossLayout extends CellGrid {

    /**
     * cellOrder maps a screen index to a grid cell and cellOrderInverse maps back. They must stay
     * inverses, e.g. cellOrder[0] = 4 and cellOrderInverse[4] = 0.
     */
    private static final int[] cellOrder = {4, 9, 14, 3, 8, 13, 0, 1, 2, 5, 6, 7, 10, 11, 12};
    private static final int[] cellOrderInverse = {6, 7, 8, 3, 0, 9, 10, 11, 4, 1, 12, 13, 14, 5, 2};

    public CenterCrossLayout(int rows, int columns, Context context) {
        super(columns, rows, context);
    }

    @Override
    protected final int columnStart(int location) {
        // Start of the group of 3: location 7 gives 6.
        return location - (location % 3);
    }

    /**
     * Returns the index two cells after the given one.
     *
     * @param rowStart first cell index of the row
     * @return the index two cells further
     */
    @Override
    protected final int rowEnd(int rowStart) {
        return rowStart + 2;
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
    public final void layoutChild(ScreenView.LayoutParams lp) {

        int screenIndex = lp.location;
        int index = cellOrder[screenIndex];

        // A multi-span widget on cell 3 or 4 is laid out down its column, so its span sets the
        // height instead of the width.
        boolean topFirst = (lp.hspan > 1) &&
                        (index == 3 || index == 4);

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
        // A stacked widget is pinned to the top row, whatever the row of its cell.
        lp.y = topFirst ? vPadding : (cellHeight * gridRow) + vPadding;

    }

    @Override
    public final boolean canAccept(Widget widget) {
        return widget.location == 0 || widget.location == 3;
    }

    //  screenIndex 0 - 14
    @Override
    protected final int normalizeIndex(int location) {
        return cellOrderInverse[location];
    }

    @Override
    protected final void setOccupied(int index, boolean value) {
        cells[cellOrder[index]] = value;
    }

    @Override
    public final boolean isOccupied(int index) {
        return cells[cellOrder[index]];
    }
}
