/*
 * Drop target callbacks for drag start, movement, drop and exit.
 */
package com.fentevio.quicker.views;

public interface DragTargetListener {
    void onDragMove(int x, int y, DragItem dragItem);
    void onDragDrop(DragItem dragItem);
    void onDragStart(DragItem dragItem);
    void onDragExit(DragItem dragItem);
}
