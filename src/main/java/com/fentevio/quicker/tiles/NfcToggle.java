/*
 * NFC tile: onCreateItems reads the adapter state through NfcAdapterHelper and registers
 * NfcStateReceiver for adapter state broadcasts, onSetup turns the stored state into checked,
 * enabled and busy flags, and onDestroyItems unregisters the receiver. Both a toggle change and a
 * click open wireless settings rather than switching NFC directly.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;
import com.fentevio.quicker.views.CheckableRelativeLayout;

public final class NfcToggle extends PageController implements IntentProvider, ToggleCellListener {
    /**
     * Holds an NfcAdapter STATE_ constant, or -1 when there is no adapter or the state could not
     * be read.
     */
    int state = 0;
    private final NfcAdapterHelper nfc;
    private BroadcastReceiver receiver = new NfcStateReceiver(this);

    public NfcToggle(final Activity activity) {
        super(activity, 24);
        // Null on devices without NFC; onCreateItems checks for that.
        nfc = NfcAdapterHelper.getInstance(activity);
    }

    private void applyToggle() {
        DeviceSettings.launchFirstAvailable(activity, this);
        handleFlags();
    }

    @Override
    public final Intent getIntent(final int n) {
        Intent intent = null;
        switch (n) {
            case 0: {
                // settingsIntent is given a class name; index 1 falls back to the generic wireless
                // settings action and any other index gives null.
                intent = DeviceSettings.settingsIntent("WirelessSettingsActivity");
                break;
            }
            case 1: {
                intent = new Intent("android.settings.WIRELESS_SETTINGS");
                break;
            }
        }
        return intent;
    }

    @Override
    public final void onCreateItems(final Context context) {
        state = (nfc != null ? nfc.getAdapterState() : -1);
        final IntentFilter intentFilter = new IntentFilter("android.nfc.action.ADAPTER_STATE_CHANGED");
        context.registerReceiver(receiver, intentFilter);
    }

    public final int getItemType(final ScreenItem screenItem) {
        return R.string.w_nfc;
    }

    public final void onCheckedChange(final ToggleCell toggleCell, final boolean checked) {
        applyToggle();
    }

    public final void onClick() {
        applyToggle();
    }

    public final void onDestroyItems(final Context context) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Only the settled states enable the toggle: OFF is enabled and unchecked, ON enabled and
     * checked, TURNING_ON disabled, checked and busy, TURNING_OFF disabled, unchecked and busy.
     * Any other value, such as -1, shows a disabled, unchecked, idle toggle.
     */
    public final void onSetup(final ToggleCell toggleCell) {
        boolean enabled = false;
        boolean checked = true;
        boolean busy;
        switch (state) {
            case NfcAdapter.STATE_OFF: {
                busy = false;
                enabled = true;
                checked = false;
                break;
            }
            case NfcAdapter.STATE_TURNING_ON: {
                busy = true;
                break;
            }
            case NfcAdapter.STATE_ON: {
                busy = false;
                enabled = true;
                break;
            }
            case NfcAdapter.STATE_TURNING_OFF: {
                busy = true;
                checked = false;
                break;
            }
            default: {
                checked = false;
                busy = false;
                break;
            }
        }
        final CheckableRelativeLayout toggle = toggleCell.toggle;
        toggle.setChecked(checked);
        toggle.setEnabled(enabled);
        // busy goes to the cell's own checked state, which is kept apart from the toggle's on/off
        // state.
        toggleCell.setChecked(busy);
    }

    public final void onUpdate(final ToggleCell toggleCell) {
        toggleCell.icon1.setImageResource(R.drawable.ic_nfc);
    }
}
