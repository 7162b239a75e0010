package com.fentevio.quicker.views;

/**
 * Moves the drag layer's navigator one screen back or forward.
 */
final class DragLayerTask implements Runnable {

    final DragLayer layer;
    final boolean expanded;

    public DragLayerTask(DragLayer layer, boolean expanded) {
        this.layer = layer;
        this.expanded = expanded;
    }

    @Override
    public final void run() {
        // Cancels the layer's scroll, then steps back when expanded is true and forward otherwise.
        layer.cancelScroll();
        if (expanded) {
            layer.dragController.moveToPreviousScreen();
        } else {
            layer.dragController.moveToNextScreen();
        }
    }
}
