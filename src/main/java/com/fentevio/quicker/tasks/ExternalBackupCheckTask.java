/*
 * Checks on the worker thread whether the external backup file exists. Back on the main thread, it
 * opens SwitchesActivity's backup-restore screen only when the file exists.
 */
package com.fentevio.quicker.tasks;

import android.os.Environment;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.ui.SwitchesActivity;

import java.io.File;

public final class ExternalBackupCheckTask extends Task {
   /**
    * Written in doInBackground and read in onComplete, which WorkerHandler posts only after
    * doInBackground returns.
    */
   private boolean backupExists;
   private final SwitchesActivity activity;

   public ExternalBackupCheckTask(SwitchesActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onComplete() {
      if(this.backupExists) {
         this.activity.openBackupRestore();
      }

   }

   @Override
   public final void doInBackground(Quicker quicker) {
      this.backupExists = (new File(Environment.getExternalStorageDirectory(), "backups/com.fentevio.quicker/backup.db")).exists();
   }
}
