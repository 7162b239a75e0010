/*
 * Runnable that performs the screen's long click only if the screen still has a parent and window
 * focus, was not re-attached since recordAttachCount ran, and has not already handled the press.
 */
package com.fentevio.quicker.views;

final class LongPressChecker implements Runnable {

    final ScreenView screen;
    private int attachCount;

    LongPressChecker(ScreenView screen) {
        this.screen = screen;
    }

    public final void recordAttachCount() {
        attachCount = screen.getWindowAttachCount();
    }

    @Override
    public final void run() {
        if (screen.getParent() != null
                && screen.hasWindowFocus()
                && attachCount == screen.getWindowAttachCount()
                && !screen.pressHandled) {
            if (screen.performLongClick()) {
                screen.pressHandled = true;
            }
        }
    }
}
