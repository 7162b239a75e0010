/*
 * Loads every widget stored for the screen's page id in the background. Passes the array, with the
 * screen, to ScreenListener.onScreenChanged, then clears the items field to drop the reference.
 */
package com.fentevio.quicker.tasks;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.ScreenView;

public final class ScreenItemsTask extends Task {
  public final ScreenView screen;
  public final ScreenListener callback;
  public Widget[] items;

  public ScreenItemsTask(ScreenView screen, ScreenListener listener) {
    this.screen = screen;
    this.callback = listener;
  }

  @Override
  public final void onComplete() {
    callback.onScreenChanged(screen, items);
    items = null;
  }

  @Override
  public final void doInBackground(Quicker app) {
    items = app.getDatabase().getWidgetsForScreen(screen.getPageInfo().id);
  }

}
