/*
 * Binder callback for a free-storage request. On completion, whatever the package name or success
 * flag, it marks the owning FreeStorageTask done and calls its DoneCallback.
 */
package com.fentevio.quicker.tasks;

import android.content.pm.IPackageDataObserver;

final class FreeStorageObserver extends IPackageDataObserver.Stub {
   final FreeStorageTask owner;

   FreeStorageObserver(FreeStorageTask owner) {
      this.owner = owner;
   }

   @Override
   public final void onRemoveCompleted(String packageName, boolean succeeded) {
      this.owner.done = true;
      this.owner.callback.onFinished();
   }
}
