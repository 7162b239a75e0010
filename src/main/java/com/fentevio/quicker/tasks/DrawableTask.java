/*
 * Loads a widget's icon in the background and hands it, with the caller's token, to a
 * DrawableCallback. AppItem and ShortcutItem widgets are loaded through IconUtils. Any other
 * widget type, or a failed load, leaves drawable null, and onComplete then skips the callback.
 */
package com.fentevio.quicker.tasks;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.tiles.AppItem;
import com.fentevio.quicker.tiles.ShortcutItem;

public final class DrawableTask extends Task {
  private final Widget item;
  private final Object token;
  private final DrawableCallback callback;
  private Drawable drawable;

  public DrawableTask(Widget item, Object token, DrawableCallback callback) {
    this.item = item;
    this.token = token;
    this.callback = callback;
  }

  @Override
  public final void onComplete() {
    if( this.drawable != null ) {
      callback.onDrawableReady(drawable, token);
      // Cleared after delivery so the task no longer holds the drawable.
      drawable = null;
    }
  }

  @Override
  public final void doInBackground(Quicker app) {
    Context context = app.getApplicationContext();
    if ( this.item instanceof AppItem ) {
      drawable = IconUtils.loadActivityIcon((AppItem)item, context);
    } else if( this.item instanceof ShortcutItem ) {
      drawable = IconUtils.loadShortcutIcon((ShortcutItem)item, context);
    }
  }

}
