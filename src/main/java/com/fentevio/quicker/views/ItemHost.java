/*
 * Callback contract for a container notified of widget additions and removals.
 */
package com.fentevio.quicker.views;

import com.fentevio.quicker.core.ControllerManager;
import com.fentevio.quicker.database.Widget;

public interface ItemHost
{
    void onItemAdded(Widget item);

    void onItemRemoved(Widget item);

    ControllerManager getHost();
}
