/*
 * Ends a DatabaseCopyTask run by closing the progress dialog named by dialogId and reporting the
 * outcome through finishWithResult. The backup flag is passed only to the superclass. On failure
 * the message is backup_failed with false, whatever backedUpMessage is.
 */
package com.fentevio.quicker.ui;

import com.fentevio.quicker.R;
import com.fentevio.quicker.tasks.DatabaseCopyTask;

final class BackupResultListener extends DatabaseCopyTask {
  final BackupRestoreActivity activity;
  final int dialogId;
  final boolean backedUpMessage;

  BackupResultListener(
      BackupRestoreActivity activity, boolean backup, int dialogId, boolean backedUpMessage) {
    super(backup);
    this.activity = activity;
    this.dialogId = dialogId;
    this.backedUpMessage = backedUpMessage;
  }

  @Override
  public final void onSuccess() {
    // The dialog is removed before finishWithResult in both outcomes.
    activity.removeDialog(dialogId);

    // backedUpMessage picks between two messages. Only the to_restore path passes true to
    // finishWithResult.
    if (backedUpMessage) {
      activity.finishWithResult(R.string.backed_up, false);
    } else {
      activity.finishWithResult(R.string.to_restore, true);
    }
  }

  @Override
  public final void onFailure() {
    activity.removeDialog(dialogId);

    activity.finishWithResult(R.string.backup_failed, false);
  }
}
