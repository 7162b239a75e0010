/*
 * Steps a paged view one screen forward or back.
 */
package com.fentevio.quicker.views;

public interface ScreenNavigator {
    void moveToNextScreen();
    void moveToPreviousScreen();
}
