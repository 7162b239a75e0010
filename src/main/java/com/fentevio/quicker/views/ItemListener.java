package com.fentevio.quicker.views;

import com.fentevio.quicker.database.Widget;

/**
 * Listener for widget additions, removals, and changes of the current screen index.
 */
public interface ItemListener
{
    void onItemAdded(Widget item);

    void onIndexChanged(int screenIndex);

    void onItemRemoved(Widget item);
}
