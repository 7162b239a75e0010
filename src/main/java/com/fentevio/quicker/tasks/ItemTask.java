package com.fentevio.quicker.tasks;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.database.Widget;

/**
 * Looks up one widget by id in the background and passes whatever getWidget returns to
 * onItemChanged.
 */
public final class ItemTask extends Task {
  private final long id;
  private final ScreenListener callback;
  private Widget result;

  public ItemTask(long id, ScreenListener listener) {
    this.id = id;
    this.callback = listener;
  }

  @Override
  public final void onComplete() {
    callback.onItemChanged(result);
  }

  @Override
  public final void doInBackground(Quicker app) {
    result = app.getDatabase().getWidget(id);
  }

}
