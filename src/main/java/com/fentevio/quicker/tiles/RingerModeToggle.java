/*
 * Ringer mode tile offering a toggle between silent and the last audible mode, a row with icon and
 * title for the current mode, and a dialog listing all four modes. onCreateItems seeds mode and
 * registers RingerModeReceiver, plus RingerModeObserver on vibrate_when_ringing from JELLY_BEAN
 * on; those keep mode current and rebind. Setting a mode only asks VolumeHelper to change it, and
 * mode follows once the receiver or observer reports the change.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.cell.ToggleRowCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.VolumeHelper;

public final class RingerModeToggle extends PageController implements AdapterView.OnItemClickListener, ButtonCellListener, ToggleRowCellListener {
    /**
     * Dialog position maps to mode through this table; 0 is silent, 1 vibrate, 2 sound and 3
     * vibrate with sound, matching updateRingerView.
     */
    final static int[] ringerModes = {0, 1, 2, 3};
    private RingerModeAdapter adapter;
    /**
     * Current ringer state as last read from VolumeHelper.
     */
    int mode;
    private RingerModeReceiver receiver;
    private RingerModeObserver observer;

    public RingerModeToggle(final Activity activity) {
        super(activity, 2);
    }

    @Override
    public final void addItem(final ButtonCell buttonCell) {
    }

    @Override
    public final Dialog createDialog() {
        // The adapter is created here, so it stays null until the dialog is first built.
        adapter = new RingerModeAdapter(this, activity);
        final Dialog dialog = new Dialog(activity, R.style.GrayTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.activity_simple_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return dialog;
    }

    @Override
    public final int getItemType(final ScreenItem screenItem) {
        return R.string.w_ringer;
    }

    @Override
    public final void onCheckedChange(final ToggleCell toggleCell, final boolean isChecked) {
        if (!isChecked) {
            VolumeHelper.setRingerState(activity, 0);
        } else {
            // Turning on restores the last audible mode saved by the receiver or observer,
            // defaulting to 3, vibrate with sound.
            VolumeHelper.setRingerState(activity, app.getInt("ringer_mode", 3));
        }
        handleFlags();
    }

    @Override
    public final void onClick() {
        this.showRingerDialog();
    }

    @Override
    public final void onClick(final ButtonCell buttonCell, final View view) {
        if (view == buttonCell.secondaryIcon) {
            // The secondary icon opens the system sound settings; any other view on the cell opens
            // the mode dialog.
            DeviceSettings.openSoundSettings(activity);
            handleFlags();
        } else {
            this.showRingerDialog();
        }
    }

    @Override
    public final void onCreateItems(final Context context) {
        // Receiver and observer are created once and reused across later create and destroy
        // cycles.
        if (receiver == null) {
            receiver = new RingerModeReceiver(this);
        }
        activity.registerReceiver(receiver, VolumeHelper.createRingerFilter());
        // The observer is only registered from JELLY_BEAN on, and onDestroyItems applies the same
        // check before unregistering it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (observer == null) {
                observer = new RingerModeObserver(this, new Handler());
            }
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("vibrate_when_ringing"),
                    false, observer);
        }
        // Read after registering, so later changes are reported by the receiver or observer.
        mode = VolumeHelper.getRingerState(activity);
    }

    @Override
    public final void onDestroyItems(final Context context) {
        activity.unregisterReceiver(receiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        // The dialog closes on any pick; picking the current mode again changes nothing.
        activity.dismissDialog(2);
        final int ringerMode = RingerModeToggle.ringerModes[position];
        if (ringerMode != mode) {
            VolumeHelper.setRingerState(activity, ringerMode);
            handleFlags();
        }
    }

    @Override
    public final void onRowSetup(final ToggleRowCell toggleRowCell) {
        this.updateRingerView(toggleRowCell.icon1, toggleRowCell.title);
        // The toggle is on for every mode except silent.
        toggleRowCell.toggle.setChecked(mode != 0);
    }

    @Override
    public final void onRowUpdate(final ToggleRowCell toggleRowCell) {
        toggleRowCell.subtitle.setText(R.string.w_ringer);
    }

    @Override
    public final void onSetup(final ToggleCell toggleCell) {
    }

    @Override
    public final void onUpdate(final ToggleCell toggleCell) {
    }

    @Override
    public final void onUpdate(final ButtonCell buttonCell) {
        this.updateRingerView(buttonCell.icon, null);
    }

    /**
     * Either view may be null; a mode outside 0 to 3 leaves both ids at 0, and the views then keep
     * what they showed before.
     */
    private void updateRingerView(final ImageView imageView, final TextView textView) {
        int textId = 0;
        int iconId = 0;
        switch (mode) {
            case 0: {
                iconId = R.drawable.ic_silent;
                textId = R.string.w_ringer_silent;
                break;
            }
            case 1: {
                iconId = R.drawable.ic_vibro;
                textId = R.string.w_ringer_vibro;
                break;
            }
            case 2: {
                iconId = R.drawable.ic_sound;
                textId = R.string.w_ringer_sound;
                break;
            }
            case 3: {
                iconId = R.drawable.ic_vibro_sound;
                textId = R.string.w_ringer_vibrosound;
                break;
            }
        }
        if (imageView != null && iconId > 0) {
            imageView.setImageResource(iconId);
        }
        if (textView != null && textId > 0) {
            textView.setText(textId);
        }
    }

    private void showRingerDialog() {
        // Refreshing the rows lets the opaque entry follow mode if it changed since the dialog was
        // last shown; before the first dialog there is no adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        activity.showDialog(2);
    }
}
