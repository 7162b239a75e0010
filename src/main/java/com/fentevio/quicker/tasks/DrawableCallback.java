/*
 * Receives a loaded icon together with the token its DrawableTask was created with.
 */
package com.fentevio.quicker.tasks;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
  
  public void onDrawableReady(Drawable drawable, Object token);

}
