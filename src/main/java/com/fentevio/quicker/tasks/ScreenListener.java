/*
 * Receives updates when a whole screen's widget set changes or when a single widget changes.
 */
package com.fentevio.quicker.tasks;

import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.ScreenView;

public interface ScreenListener {
   void onScreenChanged(ScreenView screenView, Widget[] widgets);

   void onItemChanged(Widget widget);
}
