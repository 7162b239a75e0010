/*
 * Runnable posted to the main handler that passes PackageSizeTask's list and cache total, plus the
 * measured partition size, to its SizeListener.
 */
package com.fentevio.quicker.tasks;

final class SizeReporter implements Runnable {
   final PackageSizeTask task;
   final long size;

   SizeReporter(PackageSizeTask task, long size) {
      this.task = task;
      this.size = size;
   }

   @Override
   public final void run() {
      this.task.callback.onSizesReady(this.task.packageSizes, this.task.totalCacheSize, this.size);
   }
}
