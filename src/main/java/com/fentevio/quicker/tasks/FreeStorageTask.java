/*
 * Asks the system to free storage and relies on FreeStorageObserver to signal completion through
 * callback. onComplete does nothing, so callers learn the outcome only from DoneCallback.
 */
package com.fentevio.quicker.tasks;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.fentevio.quicker.Quicker;

public final class FreeStorageTask extends Task {
   public boolean done;
   public DoneCallback callback;

   public FreeStorageTask(DoneCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onComplete() {
   }

   @Override
   public final void doInBackground(Quicker quicker) {
      FreeStorageObserver observer = new FreeStorageObserver(this);
      StatFs stats = new StatFs(Environment.getDataDirectory().toString());
      // The request asks for the whole data partition size. For example, 1000000 blocks of 4096
      // bytes asks for 4096000000 bytes, and casting the block count to long first keeps the
      // product from overflowing int.
      long totalSize = (long)stats.getBlockCount() * stats.getBlockSize();
      PackageManager packageManager = quicker.getApplicationContext().getPackageManager();

      try {
         // hidden PackageManager API, called by reflection
         PackageManager.class.getDeclaredMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class).invoke(packageManager, totalSize, observer);
      } catch (Exception e) {
         // When the reflective call fails, the error is only logged and the callback is not
         // called.
         Log.e("bwx.quicker", "", e);
      }

   }

}
