/*
 * Notified by the drag source when its item starts and ends dragging.
 */
package com.fentevio.quicker.views;

public interface DragItemListener {
    void onItemDragStart(DragItem dragItem);
    void onItemDragEnd(DragItem dragItem);
}
