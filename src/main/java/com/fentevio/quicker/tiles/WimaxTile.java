/*
 * Shows and toggles the 4G radio through a WimaxManager, whose creation may fail and leave manager
 * null. A WimaxReceiver, registered in onCreateItems and unregistered in onDestroyItems, copies
 * the manager's state into state on each enabled-changed broadcast and rebinds; onSetup and
 * onRowSetup then turn state into the toggle's checked, enabled and transition values and the row
 * label. Flipping the toggle calls manager.toggle, or opens settings via getIntent when there is
 * no manager.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.cell.ToggleRowCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;

public final class WimaxTile extends PageController implements
        IntentProvider, ToggleRowCellListener {
    /**
     * Null when WimaxManager creation threw; both the receiver and onCheckedChange check for this.
     */
    WimaxManager manager;
    private BroadcastReceiver wimaxReceiver = new WimaxReceiver(this);
    // 0 = disabling, 1 = off, 2 = enabling, 3 = on, -1 = unavailable
    int state = 1;

    public WimaxTile(Activity a) {
        super(a, 19);
        try {
            manager = new WimaxManager(a);
        } catch (Exception e) {
            manager = null;
            Log.w("bwx.quicker", "no 4g", e);
        }
    }

    @Override
    public final Intent getIntent(int n) {
        // Settings screens for launchFirstAvailable: the dedicated 4G screen, then general
        // wireless settings. Other indices return null.
        switch (n) {
            case 0:
                final Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.android.settings",
                        "com.android.settings.wimax.WimaxSettings");
                return intent;
            case 1:
                return new Intent("android.settings.WIRELESS_SETTINGS");
            default:
                return null;
        }
    }

    @Override
    public final void onCreateItems(Context c) {
        // Only this action updates state; neither the constructor nor onCheckedChange sets it.
        c.registerReceiver(this.wimaxReceiver, new IntentFilter(
                "com.htc.net.wimax.WIMAX_ENABLED_CHANGED"));
    }

    @Override
    public final void onSetup(ToggleCell item) {
        final boolean checked;
        final boolean enabled;
        final boolean transition;
        // Transitional states 0 and 2 disable the toggle, and so does -1. The cell's transition
        // flag is set only in the transitional states.
        switch (state) {
            case 0:
                enabled = false;
                transition = true;
                checked = false;
                break;
            case 1:
                enabled = true;
                transition = false;
                checked = false;
                break;
            case 2:
                enabled = false;
                transition = true;
                checked = true;
                break;
            case 3:
                enabled = true;
                transition = false;
                checked = true;
                break;
            default:
                enabled = false;
                transition = false;
                checked = false;
        }
        // item.setChecked takes the transition flag; e.g. state 2 gives a checked, disabled toggle
        // with transition true.
        item.toggle.setChecked(checked);
        item.toggle.setEnabled(enabled);
        item.setChecked(transition);
    }

    @Override
    public final void onCheckedChange(ToggleCell item, boolean isChecked) {
        // With no manager the switch change only opens settings; the radio is not touched.
        if (manager == null)
            DeviceSettings.launchFirstAvailable(activity, this);
        else
            manager.toggle();
        handleFlags();
    }

    @Override
    public final void onRowSetup(ToggleRowCell item) {
        final int res;
        // Same state values as onSetup; -1 and any other value are labelled unknown.
        switch (state) {
            case 0:
                res = R.string.disabling;
                break;
            case 1:
                res = R.string.off;
                break;
            case 2:
                res = R.string.enabling;
                break;
            case 3:
                res = R.string.on;
                break;
            default:
                res = R.string.unknown;
        }
        item.title.setText(res);
    }

    @Override
    public final int getItemType(ScreenItem data) {
        return R.string.w_4g;
    }

    @Override
    public final void onDestroyItems(Context c) {
        c.unregisterReceiver(this.wimaxReceiver);
    }

    @Override
    public final void onUpdate(ToggleCell item) {
        item.icon1.setImageResource(R.drawable.ic_4g);
    }

    @Override
    public final void onRowUpdate(ToggleRowCell item) {
        item.subtitle.setText(R.string.w_4g);
    }

    @Override
    public final void onClick() {
        // The row click always goes to settings, even when a manager exists.
        DeviceSettings.launchFirstAvailable(activity, this);
        handleFlags();
    }
}
