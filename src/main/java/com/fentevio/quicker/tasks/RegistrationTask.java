/*
 * Saves one record through the app database in the background. onComplete does nothing, so the
 * caller is not told when the save finishes.
 */
package com.fentevio.quicker.tasks;

import com.fentevio.data.Record;
import com.fentevio.quicker.Quicker;

public final class RegistrationTask extends Task {
  private final Record target;

  public RegistrationTask(Record target) {
    this.target = target;
  }

  @Override
  public final void onComplete() {
  }

  @Override
  public final void doInBackground(Quicker app) {
    app.getDatabase().saveItem(target);
  }

}
