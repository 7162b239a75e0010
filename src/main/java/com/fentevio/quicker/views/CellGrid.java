/*
 * Tracks which cells of a columns-by-rows grid hold widgets, turns touch coordinates into cell
 * indices, and computes pixel sizes and offsets for child layout params. Cells are stored
 * row-major, so index = column + row * columns. setSize must run before hit-testing or layout,
 * since cell dimensions stay zero until then. Subclasses can remap indices through normalizeIndex
 * and toPosition, which are identity hooks here.
 */
package com.fentevio.quicker.views;

import android.content.Context;

import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;

public class CellGrid
{
    /**
     * Static, so each constructed grid overwrites the margin shared by all instances.
     */
    static protected int widgetMargin;

    protected final boolean cells[];
    /**
     * Set by setSize with integer division, so any remainder pixels at the right or bottom belong
     * to no cell.
     */
    protected int cellWidth;
    protected int cellHeight;
    protected int width;
    protected int height;

    protected final int columns;
    protected final int rows;

    public CellGrid(int columns, int rows, Context context)
    {
        this.cells = new boolean[columns * rows];
        this.columns = columns;
        this.rows = rows;
        widgetMargin = (int)context.getResources().getDimension(R.dimen.widgets_margin);
    }

    /**
     * Returns the start of the span (the row start for spans wider than one
     * cell) if all its cells are free, otherwise -1.
     */
    private int findSpan(int location, int span)
    {
        if (span == 1)
        {
            return !isOccupied(location) ? location : -1;
        }
        else
        {
            // Wider spans are checked from the row's first cell, not from location: with 4
            // columns, location 6 and span 2, cells 4 and 5 are tested and 4 is returned.
            int left = columnStart(location);

            boolean foundOccupied = false;

            for (int i = left; i < left + span; i++)
            {
                if (isOccupied(i))
                {
                    foundOccupied = true;
                    break;
                }
            }

            return foundOccupied ? -1 : left;
        }
    }

    /**
     * Identity hook that subclasses can override to remap a computed grid index.
     */
    protected int normalizeIndex(int index)
    {
        return index;
    }

    public final int indexAt(float x, float y)
    {
        if (x < 0)
        {
            x = 0;
        }
        else if (x > width)
        {
            x = width;
        }

        if (y < 0)
        {
            y = 0;
        }
        else if (y > height)
        {
            y = height;
        }

        // Dividing by cellWidth + 1 keeps the clamped edge inside the last column: with width 400
        // and 4 columns, cellWidth is 100 and x = 400 gives 400 / 101 = 3.
        int column = (int)(x / (cellWidth + 1));
        int row = (int)(y / (cellHeight + 1));

        return normalizeIndex(column + row * columns);
    }

    public final int indexAtOffset(float x, float y, DragItem item)
    {
        // Moves the point from the finger to the centre of the cell the item was grabbed in, since
        // touchX % cellWidth is the grab offset within that cell: cellWidth 100, touchX 130, x 250
        // gives 250 - 30 + 50 = 270, column 2.
        x = x - (item.touchX % cellWidth) + (cellWidth / 2.0f);
        y = y - (item.touchY % cellHeight) + (cellHeight / 2.0f);

        if (x < 0)
        {
            x = 0;
        }
        else if (x > width)
        {
            x = width;
        }

        if (y < 0)
        {
            y = 0;
        }
        else if (y > height)
        {
            y = height;
        }

        int column = (int)(x / (cellWidth + 1));
        int row = (int)(y / (cellHeight + 1));

        ScreenView.LayoutParams lp = (ScreenView.LayoutParams)item.view.getLayoutParams();
        // Yields -1 when any cell of the item's horizontal span is occupied.
        return findSpan(normalizeIndex(column + row * columns), lp.hspan);

    }

    protected int toPosition(int index)
    {
        return index;
    }

    public CellInfo findFreeSlot()
    {
        return findFreeRegion(columns, rows);
    }

    public final void setSize(int width, int height)
    {
        this.cellWidth = width / columns;
        this.cellHeight = height / rows;

        this.height = height;
        this.width = width;
    }

    public final void describeSlot(int position, CellInfo cellInfo)
    {
        final int left = columnStart(position);

        cellInfo.touchLocation = position;
        cellInfo.leftLocation = left;
        // Always describes a three-cell span from the row start; canAddRow is true only if all
        // three are free.
        cellInfo.rowSpan = 3;
        cellInfo.canAddRow = findSpan(left, 3) >= 0;
        cellInfo.view = null;
    }

    protected void setOccupied(int index, boolean occupied)
    {
        cells[index] = occupied;
    }

    public void layoutChild(ScreenView.LayoutParams viewLayoutParams)
    {
        // Each side is inset by half a margin, so adjacent widgets are separated by one full
        // margin.
        viewLayoutParams.width = (viewLayoutParams.hspan * cellWidth) - widgetMargin;
        viewLayoutParams.height = cellHeight - widgetMargin;
        viewLayoutParams.margin = widgetMargin / 2;

        int location = viewLayoutParams.location;

        final int position = toPosition(location);

        int top = position / columns;
        int left = top != 0 ? position % columns : position;

        viewLayoutParams.x = left * cellWidth + viewLayoutParams.margin;
        viewLayoutParams.y = top * cellHeight + viewLayoutParams.margin;
    }

    public final void markOccupied(ScreenView.LayoutParams viewLayoutParams, boolean occupied)
    {
        int span = viewLayoutParams.hspan;
        int location = viewLayoutParams.location;

        if (span == 1)
        {
            setOccupied(location, occupied);
        }
        else
        {
            // Clamps the range to the row's last cell so a span never wraps: with 4 columns,
            // location 6 and span 3, end = min(8, 9) = 8, marking cells 6 and 7.
            int end = rowEnd(columnStart(location));
            end = Math.min(end + 1, location + span);

            for (int i = location; i < end; i++)
            {
                setOccupied(i, occupied);
            }
        }
    }

    /**
     * The base grid accepts no widget; subclasses may override this.
     */
    public boolean canAccept(Widget item)
    {
        return false;
    }

    public final ScreenView.LayoutParams createLayoutParams()
    {
        ScreenView.LayoutParams viewLayoutParams = new ScreenView.LayoutParams(0, columns);
        // Laid out at once so the returned params already carry pixel size and offsets.
        layoutChild(viewLayoutParams);
        return viewLayoutParams;
    }

    /**
     * Finds the first row whose cells are all free; if there is none, falls
     * back to the first free single cell. Returns null when every cell is
     * occupied.
     */
    protected final CellInfo findFreeRegion(int sx, int sy)
    {
        int freeRow = -1;
        int firstFree = -1;

        for (int y = 0; y < sy; y++)
        {
            int count = 0;

            for (int x = 0; x < sx; x++)
            {
                // sx is used as the row width here, so positions match cell indices only when sx
                // equals columns, as in findFreeSlot.
                final int pos = y * sx + x;

                if (!isOccupied(pos))
                {
                    if (firstFree == -1)
                    {
                        firstFree = pos;
                    }
                    count++;
                }
            }

            // A row qualifies only when all sx cells are free; firstFree keeps the earliest free
            // cell scanned so far as a fallback.
            if (count == sx)
            {
                freeRow = y;
                break;
            }
        }

        if (freeRow >= 0)
        {
            CellInfo cellInfo = new CellInfo();
            cellInfo.leftLocation = freeRow * sx;
            cellInfo.rowSpan = sx;
            cellInfo.touchLocation = cellInfo.leftLocation;
            cellInfo.canAddRow = true;
            return cellInfo;
        }
        else if (firstFree >= 0)
        {
            final CellInfo cellInfo = new CellInfo();
            cellInfo.leftLocation = firstFree;
            cellInfo.rowSpan = 1;
            cellInfo.touchLocation = firstFree;
            return cellInfo;
        }
        return null;
    }

    public boolean isOccupied(int position)
    {
        // Positions outside the array, including -1, throw ArrayIndexOutOfBoundsException.
        return cells[position];
    }

    /**
     * Returns the index of the first cell in the row containing the given index.
     */
    protected int columnStart(int index)
    {
        // With 4 columns, index 6 gives 4.
        return index - (index % columns);
    }

    /**
     * Returns the index of the last cell in the row starting at the given index.
     */
    protected int rowEnd(int columnStart)
    {
        // With 4 columns, columnStart 4 gives 7.
        return columns + columnStart - 1;
    }
}
