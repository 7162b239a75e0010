/*
 * Mobile data tile driven by the actual mobile connection state. onCreateItems registers
 * MobileDataReceiver for connectivity broadcasts and seeds state from ConnectivityManager; the
 * receiver then updates state and rebinds, and onSetup turns state into the toggle's checked and
 * in-progress flags. Taps never switch data themselves; they open a settings screen picked by
 * getWirelessIntent, which MobileDataSettingToggle also uses.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;

public final class MobileDataToggle extends PageController implements IntentProvider, ToggleCellListener {
    /**
     * Null until onCreateItems runs; onSetup switches on it, so it must be set first.
     */
    NetworkInfo.State state;
    private BroadcastReceiver receiver = new MobileDataReceiver(this);

    public MobileDataToggle(final Activity activity) {
        super(activity, 7);
    }

    /**
     * Returns the candidate settings intent for index i, choosing a list by device: HTC models
     * other than the Nexus One get the wireless settings class, then the generic wireless action;
     * Motorola gets its data manager, then phone settings, then wireless settings; all others get
     * phone settings, then wireless settings. Indices with no candidate return null, so Motorola
     * offers three and the rest two.
     */
    public static final Intent getWirelessIntent(final int i) {
        Intent intent = null;
        boolean htcAndNotNexusOne = "htc".equalsIgnoreCase(Build.MANUFACTURER)
                && !"nexus one".equalsIgnoreCase(Build.MODEL);
        if (htcAndNotNexusOne) {
            switch (i) {
                case 0: {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                    break;
                }
                case 1: {
                    intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    break;
                }
            }
        } else if (DeviceSettings.isMotorola()) {
            switch (i) {
                case 0: {
                    intent = new Intent("android.intent.action.MAIN")
                            .setClassName("com.motorola.blur.datamanager.app",
                                    "com.motorola.blur.datamanager.app.DataManagerAppPreferenceActivity");
                    break;
                }
                case 2: {
                    intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    break;
                }
                case 1:
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setClassName("com.android.phone", "com.android.phone.Settings");
                    break;
            }
        } else {
            switch (i) {
                case 0: {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setClassName("com.android.phone", "com.android.phone.Settings");
                    break;
                }
                case 1: {
                    intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    break;
                }
            }
        }
        return intent;
    }

    @Override
    public final Intent getIntent(final int n) {
        return getWirelessIntent(n);
    }

    public final void onCreateItems(final Context context) {
        context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        final NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device with no mobile network info is treated as disconnected, which onSetup shows as
        // unchecked and idle.
        state = ((networkInfo == null) ? NetworkInfo.State.DISCONNECTED : networkInfo.getState());
    }

    public final int getItemType(final ScreenItem screenItem) {
        return R.string.w_mobiledata;
    }

    public final void onCheckedChange(final ToggleCell toggleCell, final boolean checked) {
        DeviceSettings.launchFirstAvailable(activity, this);
        this.handleFlags();
    }

    public final void onClick() {
        DeviceSettings.launchFirstAvailable(activity, this);
        handleFlags();
    }

    public final void onDestroyItems(Context context) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Maps state to two flags: CONNECTED gives checked and idle, DISCONNECTING gives unchecked and
     * in transition, and DISCONNECTED or any other state gives unchecked and idle.
     */
    public final void onSetup(final ToggleCell toggleCell) {
        boolean transition = false;
        boolean checked = true;
        switch (state) {
            case CONNECTED:
                break;
            case CONNECTING:
                // connecting falls through: shown checked and in transition
                transition = true;
            case DISCONNECTING:
                // checked copies transition before transition is forced true, so only the
                // CONNECTING path arrives here with it already true; DISCONNECTING enters with
                // transition false and ends unchecked.
                checked = transition;
                transition = true;
                break;
            default:
                checked = false;
                break;
        }
        toggleCell.toggle.setChecked(checked);
        // The cell's own checked state carries the in-transition flag, separate from the toggle's
        // on/off state.
        toggleCell.setChecked(transition);
    }

    public final void onUpdate(final ToggleCell toggleCell) {
        toggleCell.icon1.setImageResource(R.drawable.ic_3g);
    }
}
