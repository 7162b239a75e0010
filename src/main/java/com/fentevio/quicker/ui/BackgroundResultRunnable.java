/*
 * Sends the activity's backgroundIndex back to the caller as the "background_index" extra with
 * RESULT_OK, then closes the activity. The field is read when run executes, so the latest pick is
 * the one returned.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.content.Intent;

final class BackgroundResultRunnable implements Runnable {
  final ChangeBackgroundActivity activity;

  BackgroundResultRunnable(ChangeBackgroundActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    Intent intent = new Intent();
    intent.putExtra("background_index", activity.backgroundIndex);
    activity.setResult(Activity.RESULT_OK, intent);

    activity.finish();
  }
}
