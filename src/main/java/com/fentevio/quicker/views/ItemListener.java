package com.fentevio.quicker.views;

import com.fentevio.quicker.database.Widget;

/**
 * Listener for widget additions, removals, and index changes identified by item id.
 */
public interface ItemListener
{
    void onItemAdded(Widget item);

    void onIndexChanged(int itemId);

    void onItemRemoved(Widget item);
}
