/*
 * Wi-Fi toggle tile. onCreateItems registers WifiStateReceiver and reads the current state. The
 * receiver then updates wifiState and detailedState and rebinds, and onSetup and onRowSetup turn
 * these into toggle state and status text. Toggling clears detailedState and asks WifiHelper to
 * switch Wi-Fi. getIntent maps indexes 0 to 3 to settings screens, and onClick passes this
 * provider to DeviceSettings.launchFirstAvailable.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleCellListener;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.cell.ToggleRowCellListener;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;
import com.fentevio.quicker.device.WifiHelper;
import com.fentevio.quicker.views.CheckableRelativeLayout;

public final class WifiTile extends PageController implements
        IntentProvider,
        ToggleCellListener,
        ToggleRowCellListener {

    /**
     * Registered in onCreateItems and unregistered in onDestroyItems.
     */
    private BroadcastReceiver stateReceiver = new WifiStateReceiver(this);

    /**
     * Holds disabled until onCreateItems reads the real state, then is updated by the receiver.
     */
    int wifiState = WifiManager.WIFI_STATE_DISABLED;

    /**
     * Null until the first network broadcast, and cleared again by onCheckedChange.
     */
    NetworkInfo.DetailedState detailedState;

    public WifiTile(final Activity act) {
        super(act, 8);
    }

    /**
     * Indexes outside 0 to 3 return null.
     */
    @Override public Intent getIntent(final int index) {
        Intent intent = null;
        switch (index) {
        case 0:
            intent = DeviceSettings.settingsIntent("WifiSettingsActivity");
            break;

        case 1:
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings",
                    "com.android.settings.wifi.WifiSettings");
            break;

        case 2:
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            break;

        case 3:
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            break;
        }

        return intent;
    }

    @Override public void onCreateItems(final Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(stateReceiver, filter);
        wifiState = WifiHelper.getWifiState(context);
    }

    @Override public void onSetup(final ToggleCell cell) {
        // configure the check state
        boolean enabled = false;
        boolean checked = false;
        boolean hasStateChanged = false;
        // On and off states leave the toggle enabled, with checked meaning on. Enabling and
        // disabling disable the toggle, with checked matching the target state, and mark the cell
        // as changing. Unknown or other states leave all three false.
        switch (wifiState) {
        case WifiManager.WIFI_STATE_DISABLED:
            enabled = true;
            break;

        case WifiManager.WIFI_STATE_DISABLING:
            hasStateChanged = true;
            break;

        case WifiManager.WIFI_STATE_ENABLED:
            enabled = true;
            checked = true;
            break;

        case WifiManager.WIFI_STATE_ENABLING:
            hasStateChanged = true;
            checked = true;
            break;
        }

        CheckableRelativeLayout toggle = cell.toggle;
        toggle.setChecked(checked);
        toggle.setEnabled(enabled);
        cell.setChecked(hasStateChanged);
    }

    @Override public void onCheckedChange(final ToggleCell cell,
            final boolean checked) {
        // Clearing the detail makes the row show plain on or enabling text until a new network
        // broadcast arrives.
        detailedState = null;
        WifiHelper.setWifiEnabled(checked, activity);
        handleFlags();
    }

    @Override public void onRowSetup(final ToggleRowCell cell) {
        String text = null;

        // WIFI_STATE_UNKNOWN and other values match no case, so text stays null and the title is
        // kept.
        switch (wifiState) {
        case WifiManager.WIFI_STATE_DISABLED:
            text = activity.getString(R.string.off);
            break;

        case WifiManager.WIFI_STATE_DISABLING:
            text = activity.getString(R.string.disabling);
            break;

        case WifiManager.WIFI_STATE_ENABLED:
            // With no detail the row shows on. Failed, obtaining IP and connected get their own
            // text, while disconnected and suspended fall back to on. Any other detail returns
            // early without touching the title.
            if (detailedState != null) {
                switch (detailedState) {
                case FAILED:
                    text = activity.getString(R.string.w_wifi_failed);
                    break;

                case OBTAINING_IPADDR:
                    text = activity.getString(R.string.w_wifi_obtaining_ip);
                    break;

                case CONNECTED:
                    WifiManager wifiManager = (WifiManager) activity
                            .getSystemService(Activity.WIFI_SERVICE);
                    String ssid = null;
                    if (wifiManager != null) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            ssid = wifiInfo.getSSID();
                        }
                    }
                    // If the manager or connection info is missing, ssid stays null and the text
                    // falls back to on.
                    if (ssid != null) {
                        text = activity.getString(R.string.w_wifi_connected_to, ssid);
                    }
                    break;

                case DISCONNECTED:
                case SUSPENDED:
                    // fall back to the 'on' text below
                    break;

                default:
                    // other states leave the title unchanged
                    return;
                }
            }

            // fall back to enabled string if not connected
            if (text == null) {
                text = activity.getString(R.string.on);
            }
            break;

        case WifiManager.WIFI_STATE_ENABLING:
            text = activity.getString(R.string.enabling);
            break;
        }

        // leave the title as is when there is no text for the state
        if (text != null) {
            cell.title.setText(text);
        }
    }

    @Override public int getItemType(final ScreenItem data) {
        return R.string.w_wifi;
    }

    @Override public void onDestroyItems(final Context context) {
        context.unregisterReceiver(stateReceiver);
    }

    @Override public void onUpdate(final ToggleCell cell) {
        cell.icon1.setImageResource(R.drawable.ic_wifi);
    }

    @Override public void onRowUpdate(final ToggleRowCell cell) {
        cell.subtitle.setText(R.string.w_wifi);
    }

    /**
     * After handing the intents to launchFirstAvailable, runs handleFlags.
     */
    @Override public void onClick() {
        DeviceSettings.launchFirstAvailable(activity, this);
        handleFlags();
    }
}
