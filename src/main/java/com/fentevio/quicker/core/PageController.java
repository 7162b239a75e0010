/*
 * Base class that owns the screen items of one widget type, kept as a doubly linked list headed by
 * firstItem. Items enter through addItem, which prepends them and sets their controller.
 * removeItem unlinks an item by its view, and findItemById and findItemByView walk the list.
 * setActive runs the subclass hook onCreateItems followed by bindItems, or runs onDestroyItems.
 * handleFlags applies application-wide flags.
 */
package com.fentevio.quicker.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.ui.SwitchesActivity;

public abstract class PageController
{
    public final int id;

    public Activity activity;

    /**
     * Head of the list; the most recently added item comes first, so adding A then B gives B, A.
     */
    protected ScreenItem firstItem;

    public Quicker app;

    public PageController(Activity activity, int id)
    {
        this.id = id;
        this.activity = activity;
        this.app = (Quicker)activity.getApplication();
    }

    /**
     * Calls onAttach on every item of this controller.
     */
    public void bindItems()
    {
        ScreenItem item = this.firstItem;
        while (item != null)
        {
            item.onAttach(this);
            item = item.nextItem;
        }
    }

    public abstract void onCreateItems(Context context);

    public final void addItem(ScreenItem item)
    {
        if (this.firstItem == null)
        {
            this.firstItem = item;
        }
        else
        {
            // Prepending takes constant time; the old head's previousItem now points back to the
            // new item.
            this.firstItem.previousItem = item;
            item.nextItem = this.firstItem;
            this.firstItem = item;
        }

        item.setController(this);
    }

    public final void setActive(boolean active)
    {
        if (active)
        {
            // The subclass creates its resources before bindItems attaches each item to this
            // controller.
            onCreateItems(activity.getApplicationContext());
            bindItems();
        }
        else
        {
            onDestroyItems(activity.getApplicationContext());
        }
    }

    public abstract int getItemType(ScreenItem item);

    public Dialog createDialog()
    {
        return null;
    }

    public abstract void onDestroyItems(Context context);

    /**
     * Finds the screen item with the same ID as a widget.
     * @param widgetID The ID of the widget to find
     */
    public final ScreenItem findItemById(long widgetID)
    {
        ScreenItem item = this.firstItem;
        while (item != null)
        {
            if (item.data.id == widgetID)
            {
                return item;
            }
            item = item.nextItem;
        }
        return null;
    }

    /**
     * Finds the item associated with a certain view.
     */
    public final ScreenItem findItemByView(View view)
    {
        ScreenItem item = this.firstItem;
        while (item != null)
        {
            if (item.view == view)
            {
                return item;
            }
            item = item.nextItem;
        }
        return null;
    }

    public final void removeItem(View view)
    {
        ScreenItem item = this.firstItem;
        while (item  != null)
        {
            if (item.view == view)
            {
                // With A, B, C and B removed, A.nextItem becomes C and C.previousItem becomes A;
                // removing the head instead moves firstItem to the next item and clears that
                // item's previous link.
                ScreenItem previous = item.previousItem;
                ScreenItem next = item.nextItem;

                if (previous == null)
                {
                    this.firstItem = next;

                    if (next != null)
                    {
                        next.previousItem = null;
                    }
                }
                else
                {
                    previous.nextItem = next;

                    if (next != null)
                    {
                        next.previousItem = previous;
                    }
                }

                // Detaches the item from the controller and its view; only the first match is
                // removed, and a view that is not found leaves the list unchanged.
                item.setController(null);
                item.view = null;

                break;
            }

            item = item.nextItem;
        }
    }

    /**
     * Handles the side-effect flags, such as finishing the activity.
     */
    public final void handleFlags()
    {
        final Quicker application = this.app;

        // Flag 16 requires the activity to be a SwitchesActivity because of the cast.
        if (application.hasFlag("flags", 16))
        {
            ((SwitchesActivity)this.activity).performHaptic();
        }
        if (application.hasFlag("flags", 8))
        {
            // Finishing is posted to the application's handler instead of called directly, so it
            // runs after the current work.
            application.getHandler().post(new FinishActivityTask(this));
        }
    }
}
