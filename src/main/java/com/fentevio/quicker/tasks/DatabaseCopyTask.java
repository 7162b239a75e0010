/*
 * Copies the app's database file quicker.db to or from a fixed backup path on external storage,
 * then reports the outcome. doInBackground runs on the worker thread and keeps any exception
 * instead of throwing it. onComplete runs after it on the main thread, logs that exception and
 * calls onFailure, or else calls onSuccess; subclasses supply both callbacks.
 */
package com.fentevio.quicker.tasks;

import android.os.Environment;
import android.util.Log;

import com.fentevio.quicker.Quicker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public abstract class DatabaseCopyTask extends Task {
   /**
    * Set only in doInBackground and read in onComplete; null means the copy succeeded.
    */
   private Exception error;
   private final boolean backup;

   public DatabaseCopyTask(boolean backup) {
      this.backup = backup;
   }

   @Override
   public final void onComplete() {
      if(this.error == null) {
         this.onSuccess();
      } else {
         Log.e("bwx.quicker", "", this.error);
         this.onFailure();
      }

   }

   @Override
   public final void doInBackground(Quicker quicker) {
      try {
         quicker.close();
         File dataFile = quicker.getDatabasePath("quicker.db");
         File backupFile = new File(Environment.getExternalStorageDirectory(), "backups/com.fentevio.quicker/backup.db");
         // backup copies the app database to the external backup; otherwise it is restored from it
         File target;
         File source;
         if(backup) {
            target = backupFile;
            source = dataFile;
         } else {
            target = dataFile;
            source = backupFile;
         }

         // On the first backup the backups directory may not exist yet. If mkdirs cannot create
         // it, the FileOutputStream below throws and the error is kept.
         if(!target.exists()) {
            target.getParentFile().mkdirs();
         }

         byte[] buffer = new byte[1024];
         BufferedInputStream input = null;
         FileOutputStream output = null;

         try {
            input = new BufferedInputStream(new FileInputStream(source));
            output = new FileOutputStream(target);
            // read returns -1 at end of stream. Each chunk of at most 1024 bytes is written with
            // its actual length, so a short last read adds no stale buffer bytes.
            for(int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
               output.write(buffer, 0, read);
            }

            output.flush();
         } finally {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }

         }
      } catch(Exception e) {
         // Any failure ends here, including a missing backup file on restore, and onComplete then
         // calls onFailure.
         this.error = e;
      }

   }

   public abstract void onSuccess();

   public abstract void onFailure();
}
