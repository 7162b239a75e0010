/*
 * Fallback reporter posted when the partition size cannot be read; it delivers the collected list
 * and cache total with a total size of 0.
 */
package com.fentevio.quicker.tasks;

final class UnknownSizeReporter implements Runnable {
   final PackageSizeTask task;

   UnknownSizeReporter(PackageSizeTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.callback.onSizesReady(this.task.packageSizes, this.task.totalCacheSize, 0L);
   }
}
