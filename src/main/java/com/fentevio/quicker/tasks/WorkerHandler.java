/*
 * Runs on TaskQueue's background looper and dispatches by message code. Code 1 runs a task, 2
 * quits the looper and 3 reapplies the shortcut integration from stored preferences.
 */
package com.fentevio.quicker.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.core.ShortcutIntegrationReceiver;

final class WorkerHandler extends Handler {
   final TaskQueue owner;

   public WorkerHandler(TaskQueue owner, Looper looper) {
      super(looper);
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         // run the task in the background, then post its completion to the main handler
         Task task = (Task)message.obj;
         try {
            // Exceptions are logged and swallowed so one failing task does not stop the looper,
            // and onComplete is still posted.
            task.doInBackground(this.owner.quicker);
         } catch(Exception e) {
            Log.e("bwx.quicker", "", e);
         }

         this.owner.handler.post(task);
         // Drops the task reference so the message, recycled after handling, does not keep the
         // task alive.
         message.obj = null;
         break;
      case 2:
         // After quit, messages still queued are discarded and later sends to this handler fail.
         this.owner.looper.quit();
         break;
      case 3:
         Quicker quicker = this.owner.quicker;
         // The shortcut setting defaults to 0 when it has not been stored.
         int shortcut = quicker.getInt("shortcut", 0);
         boolean invertColor = quicker.getBoolean("invert_color");
         ShortcutIntegrationReceiver.applyShortcut(quicker.getApplicationContext(), shortcut, invertColor);
         break;
      default:
         break;
      }

   }
}
