/*
 * Shows stored shortcuts as button cells and launches them when tapped. addItem sets the label,
 * hides the icon and submits a DrawableTask to the app's store with the cell as cookie. The task
 * reports back through onDrawableReady, which shows the loaded icon, or the default shortcut icon
 * when the result is null. onClick parses the item's intent URI, starts it from the activity and
 * usually closes the activity.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.tasks.DrawableCallback;
import com.fentevio.quicker.tasks.DrawableTask;

/**
 * Shortcut tile
 */
public final class ShortcutTile extends PageController implements
        DrawableCallback, ButtonCellListener {
    public ShortcutTile(final Activity act) {
        super(act, 20);
    }

    @Override public void onCreateItems(final Context context) {
    }

    @Override public void onDrawableReady(final Drawable result,
            final Object cookie) {
        // The cookie is the cell that addItem handed to the DrawableTask.
        ButtonCell cell = (ButtonCell) cookie;
        if (result == null) {
            cell.icon.setImageResource(R.drawable.ic_shortcuts);
        } else {
            cell.icon.setImageDrawable(result);
        }
        cell.icon.setVisibility(View.VISIBLE);
    }

    @Override public void addItem(final ButtonCell cell) {
        if (cell.secondaryIcon != null) {
            cell.secondaryIcon.setVisibility(View.GONE);
        }
        ShortcutItem item = (ShortcutItem) cell.data;
        TextView text = cell.text;
        text.setText(item.label);
        text.setVisibility(View.VISIBLE);
        // The icon stays hidden until onDrawableReady reports the task's result.
        cell.icon.setVisibility(View.GONE);
        app.getStore().submit(new DrawableTask(item, cell, this));
    }

    @Override public void onClick(final ButtonCell cell, final View v) {
        ShortcutItem item = (ShortcutItem) cell.data;
        try {
            // A URI that fails to parse, or a launch that throws, ends in the catch below, which
            // only prints the trace and leaves the activity open.
            Intent intent = Intent.parseUri(item.intentUri, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The bounds are the view's on-screen rectangle. For example, a 100x50 view at (20,
            // 300) gives Rect(20, 300, 120, 350).
            intent.setSourceBounds(new Rect(x, y, x + v.getWidth(), y
                    + v.getHeight()));
            activity.startActivity(intent);
            // The activity finishes after the launch, except for the quick-contact action, where
            // it stays open.
            if (!"com.android.contacts.action.QUICK_CONTACT".equals(intent
                    .getAction())) {
                activity.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override public int getItemType(final ScreenItem item) {
        // Every item gets -1.
        return -1;
    }

    @Override public void onDestroyItems(final Context context) {
    }

    @Override public void onUpdate(final ButtonCell cell) {
    }
}
