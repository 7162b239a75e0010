/*
 * Tile for mobile data that tracks the on/off setting rather than the connection state.
 * onCreateItems registers MobileDataObserver on the mobile_data setting and reads the initial
 * value; the observer then keeps enabled current and rebinds, and onSetup copies it onto the
 * toggle. onDestroyItems unregisters the observer that the constructor created. Taps either switch
 * data directly or open settings through the intents shared with MobileDataToggle.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;
import com.fentevio.quicker.device.WifiHelper;

public final class MobileDataSettingToggle extends PageController implements IntentProvider, ToggleCellListener {
    boolean enabled;

    private MobileDataObserver observer;

    public MobileDataSettingToggle(Activity activity) {
        super(activity, 7);
        this.observer = new MobileDataObserver(this, app.getHandler());
    }

    public final Intent getIntent(int n) {
        return MobileDataToggle.getWirelessIntent(n);
    }

    public final void onCreateItems(Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        // Settings.Global exists only from API 17, the first level above JELLY_BEAN; older
        // releases keep mobile_data under Settings.Secure.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            contentResolver.registerContentObserver(Settings.Global.getUriFor("mobile_data"), false, observer);
        } else {
            contentResolver.registerContentObserver(Settings.Secure.getUriFor("mobile_data"), false, observer);
        }
        // Read after registering, so a change made after this read still reaches the observer.
        enabled = DeviceSettings.isMobileDataEnabled(activity);
    }

    public final int getItemType(ScreenItem screenItem) {
        return R.string.w_mobiledata;
    }

    public final void onCheckedChange(final ToggleCell toggleCell, final boolean checked) {
        // Bit 32 of the stored flags opts into switching data directly; when it is clear, or the
        // direct switch reports failure, the settings screen is opened instead.
        final boolean directSwitch = app.hasFlag("flags", 32);
        boolean switched = false;
        if (directSwitch) {
            switched = WifiHelper.setMobileDataEnabled(checked, activity);
        }
        if (!switched) {
            DeviceSettings.launchFirstAvailable(activity, this);
        }
        handleFlags();
    }

    public final void onClick() {
        DeviceSettings.launchFirstAvailable(activity, this);
        handleFlags();
    }

    public final void onDestroyItems(final Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public final void onSetup(final ToggleCell toggleCell) {
        toggleCell.toggle.setChecked(enabled);
    }

    public final void onUpdate(final ToggleCell toggleCell) {
        toggleCell.icon1.setImageResource(R.drawable.ic_3g);
    }
}
