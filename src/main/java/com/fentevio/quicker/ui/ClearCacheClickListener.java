package com.fentevio.quicker.ui;

import android.content.DialogInterface;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.tasks.FreeStorageTask;

/**
 * When the dialog is confirmed, shows dialog 1 on the cache cleaner activity and submits a
 * FreeStorageTask for that activity to the app's store. The which argument is ignored.
 */
final class ClearCacheClickListener implements DialogInterface.OnClickListener {
  final AppCacheCleanerActivity activity;

  ClearCacheClickListener(AppCacheCleanerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.showDialog(1);

    Quicker quickerApp = (Quicker) activity.getApplication();
    quickerApp.getStore().submit(new FreeStorageTask(activity));
  }
}
