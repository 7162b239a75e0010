/*
 * Launches a flashlight chosen by FlashlightSettings.mode: the icon, the label and the click
 * target all treat 1 as LED and every other value as the screen flashlight. The tile keeps no
 * state, so onCreateItems, onDestroyItems and onUpdate do nothing, and handleFlags runs once the
 * launch call returns.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.ui.LedFlashlightActivity;
import com.fentevio.quicker.ui.ScreenFlashlightActivity;

public final class FlashlightTile extends PageController implements
        ButtonCellListener {
    public FlashlightTile(Activity a) {
        super(a, 14);
    }

    @Override
    public final void onCreateItems(Context c) {
    }

    @Override
    public final void addItem(ButtonCell item) {
        // The null check allows cell layouts without a secondary icon; when present it is hidden,
        // since a click anywhere on the cell launches the same flashlight.
        if (item.secondaryIcon != null)
            item.secondaryIcon.setVisibility(View.GONE);
        final int icon;
        if (((FlashlightSettings) item.data).mode == 1)
            icon = R.drawable.ic_flashlight_led;
        else
            icon = R.drawable.ic_flashlight_scr;
        item.icon.setImageResource(icon);
    }

    @Override
    public final void onClick(ButtonCell item, View v) {
        // As with the icon, only mode 1 takes the LED path; every other value opens the screen
        // flashlight.
        if (((FlashlightSettings) item.data).mode != 1) {
            final Intent intent = new Intent(activity,
                    ScreenFlashlightActivity.class);
            activity.startActivity(intent);
        } else {
            // Prefer the vendor flashlight app when it is installed
            final Intent intent = new Intent();
            intent.setClassName("com.htc.flashlight",
                    "com.htc.flashlight.FlashlightActivity");
            // resolveActivityInfo returns null when that component is not installed, so the
            // built-in LedFlashlightActivity is started instead of letting startActivity fail.
            if (intent.resolveActivityInfo(activity.getPackageManager(), 0) != null)
                activity.startActivity(intent);
            else {
                final Intent led = new Intent(activity, LedFlashlightActivity.class);
                activity.startActivity(led);
            }
        }
        handleFlags();
    }

    @Override
    public final int getItemType(ScreenItem item) {
        // Label uses the same 1-versus-rest split as the icon and the click.
        return ((FlashlightSettings) item.data).mode == 1 ? R.string.w_flashlight_led
                : R.string.w_flashlight_screen;
    }

    @Override
    public final void onDestroyItems(Context c) {
    }

    @Override
    public final void onUpdate(ButtonCell item) {
    }
}
