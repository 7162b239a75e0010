/*
 * Unit of work for TaskQueue: doInBackground runs on the worker thread, and run, posted afterwards
 * to the main handler, calls onComplete.
 */
package com.fentevio.quicker.tasks;

import com.fentevio.quicker.Quicker;

public abstract class Task implements Runnable {
   public abstract void onComplete();

   public abstract void doInBackground(Quicker quicker);

   @Override
   public void run() {
      this.onComplete();
   }
}
