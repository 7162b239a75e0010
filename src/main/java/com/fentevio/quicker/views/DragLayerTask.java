package com.fentevio.quicker.views;

/**
 * Moves the drag layer's navigator one screen back or forward.
 */
final class DragLayerTask implements Runnable {

    final DragLayer layer;
    final boolean toLeft;

    public DragLayerTask(DragLayer layer, boolean toLeft) {
        this.layer = layer;
        this.toLeft = toLeft;
    }

    @Override
    public final void run() {
        // Cancels the layer's scroll, then steps back when toLeft is true and forward otherwise.
        layer.cancelScroll();
        if (toLeft) {
            layer.dragController.moveToPreviousScreen();
        } else {
            layer.dragController.moveToNextScreen();
        }
    }
}
