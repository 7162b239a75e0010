/*
 * Single no-argument callback that FreeStorageObserver calls when a storage-freeing request
 * reports completion.
 */
package com.fentevio.quicker.tasks;

public interface DoneCallback {
   void onFinished();
}
