/*
 * Owns a background HandlerThread whose WorkerHandler runs submitted tasks and shortcut refreshes
 * one at a time, in the order they were sent. Completions come back through handler.
 */
package com.fentevio.quicker.tasks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.fentevio.quicker.Quicker;

public final class TaskQueue {
   /**
    * Created without a Looper argument, so it binds to the constructing thread's looper;
    * WorkerHandler posts task completions here.
    */
   final Handler handler = new Handler();
   final Quicker quicker;
   final Looper looper;
   private final WorkerHandler worker;

   public TaskQueue(Quicker quicker) {
      this.quicker = quicker;
      HandlerThread thread = new HandlerThread("AsyncHandler");
      thread.start();
      // getLooper blocks until the started thread has created its looper, so worker can be built
      // on it right away.
      this.looper = thread.getLooper();
      this.worker = new WorkerHandler(this, this.looper);
   }

   public final void refreshShortcuts() {
      this.worker.obtainMessage(3).sendToTarget();
   }

   public final void submit(Task task) {
      this.worker.obtainMessage(1, task).sendToTarget();
   }
}
