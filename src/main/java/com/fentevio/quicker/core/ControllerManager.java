/*
 * Tracks one PageController per widget type and places widget views onto screen views. Controllers
 * are created lazily from WidgetFactory the first time a type is needed. A new controller is
 * activated at once if the workspace is currently shown. addItemView is the one path that builds
 * an item, links it into its controller, inflates its view and adds it to a ScreenView;
 * onScreenChanged and onItemChanged both go through it. setShown switches every existing
 * controller on or off and records the state for controllers created later.
 */
package com.fentevio.quicker.core;

import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.tasks.ScreenListener;
import com.fentevio.quicker.views.ScreenView;
import com.fentevio.quicker.views.WorkspaceView;

public final class ControllerManager implements ScreenListener
{
    /**
     * Keyed by widget type; holds PageController values, one per type.
     */
    private final SparseArray controllers;

    private boolean cacheEnabled;

    private final Activity activity;

    /**
     * Whether controllers should be active; it is read when a new controller is created so that
     * the new one matches the rest.
     */
    private boolean shown;

    private final WorkspaceView workspace;

    public ControllerManager(Activity activity, WorkspaceView workspace)
    {
        this.controllers = new SparseArray();
        this.activity = activity;
        // When this is false, addItemView turns on the drawing cache for each item view; the value
        // depends on the SDK level and the application's info flags.
        this.cacheEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (this.activity.getApplicationInfo().flags | (1 << 24)) > 0;
        this.workspace = workspace;
    }

    public final int getItemLayoutId(View view, Widget widget)
    {
        final PageController controller = (PageController)this.controllers.get(widget.type);
        // Assumes a controller exists for the widget's type and already holds an item for this
        // view.
        final ScreenItem item = controller.findItemByView(view);
        return item.getLayoutId();
    }

    public final PageController getController(int type)
    {
        PageController controller = (PageController)this.controllers.get(type);

        if (controller == null)
        {
            controller = WidgetFactory.createHandler(type, this.activity);
            this.controllers.put(type, controller);
            if (this.shown)
            {
                controller.setActive(true);
            }
        }
        return controller;
    }

    /**
     * Finds the controller for an item and immediately removes it.
     * @param itemView The item view to remove.
     * @param screenView The screen view containing it.
     */
    public final void removeItemView(View itemView, ScreenView screenView)
    {
        // The widget tag set in addItemView is what links a view back to its controller's type.
        Widget widget = (Widget)itemView.getTag();
        ((PageController)this.controllers.get(widget.type)).removeItem(itemView);
        screenView.removeView(itemView);
    }

    @Override
    public final void onItemChanged(Widget widget)
    {
        final PageController controller = (PageController)this.controllers.get(widget.type);

        // Adds only widgets whose id is not yet present; an item that already exists is left as it
        // is.
        if (controller == null || controller.findItemById(widget.id) == null)
        {
            this.addItemView(widget, this.workspace.getScreenViewById(widget.screenId));
        }
    }

    public final void addItemView(Widget widget, ScreenView screenView)
    {
        // The steps that follow repeat getController's lazy creation inline, using local copies of
        // the fields.
        final SparseArray map = this.controllers;
        final boolean isShown = this.shown;

        final int type = widget.type;
        PageController controller = (PageController)map.get(type);

        // If the controller for the required screen does not exist, create it.
        if (controller == null)
        {
            controller = WidgetFactory.createHandler(type, this.activity);
            map.put(type, controller);
            if (isShown)
            {
                controller.setActive(true);
            }
        }

        // Create and add the item to the controller
        // Add the view to the workspace.
        final ScreenItem item = WidgetFactory.createAccessor(widget, screenView.canAcceptItem(widget));
        // addItem runs before inflateView so that the item's controller is already set when
        // inflateView hands it to onBindView.
        controller.addItem(item);
        final ViewGroup itemView = (ViewGroup)item.inflateView(this.activity.getLayoutInflater(), screenView);
        if (!this.cacheEnabled)
        {
            itemView.setAlwaysDrawnWithCacheEnabled(true);
        }
        itemView.setTag(widget);
        // Position and horizontal span both come from the widget record.
        screenView.addView(itemView, new ScreenView.LayoutParams(widget.location, widget.hspan));

        // bindItems calls onAttach on every item of the controller, not just the new one, so
        // earlier items are attached again.
        if (isShown)
        {
            controller.bindItems();
        }
    }

    /**
     * Fills a screen view with the given widgets.
     * @param view The screen view to fill with widgets.
     * @param widgetDataArray The set of widgets.
     */
    @Override
    public final void onScreenChanged(ScreenView view, Widget[] widgetDataArray)
    {
        for (Widget widget : widgetDataArray)
        {
            this.addItemView(widget, view);
        }
    }

    public final void setShown(boolean shown)
    {
        // Activate/deactivate all controllers.
        final SparseArray controllers = this.controllers;
        final int count = controllers.size();
        for (int index = 0; index < count; ++index)
        {
            ((PageController)controllers.valueAt(index)).setActive(shown);
        }
        // Recorded after the loop; controllers created later read this value.
        this.shown = shown;
    }
}
