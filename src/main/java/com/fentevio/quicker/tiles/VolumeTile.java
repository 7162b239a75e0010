/*
 * Drives volume tiles in which each slider cell sets the streams in its item's mask on a 0 to 7
 * scale. Buttons set the minimum, the maximum, or open the full volume screen. bindItems
 * recomputes the highest current stream level before rebinding, and onUpdate shows that as the
 * slider's secondary progress. VolumeReceiver rebinds on ringer-mode changes and
 * DelayedVolumeReceiver on volume changes. Every level this tile sets detaches the latter for 1.5
 * seconds.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.cell.SliderCell;
import com.fentevio.quicker.cell.SliderCellListener;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.VolumeHelper;
import com.fentevio.quicker.ui.VolumesActivity;

public final class VolumeTile extends PageController implements
        ButtonCellListener, SliderCellListener {

    /**
     * Shared with DelayedVolumeReceiver, which registers against it.
     */
    static final IntentFilter filter = new IntentFilter(
            "android.media.VOLUME_CHANGED_ACTION");

    private VolumeDialog volumeDialog;

    private BroadcastReceiver receiver = new VolumeReceiver(this);

    /**
     * The highest stream level (0 to 7) from bindItems, shown as each slider's secondary progress.
     */
    private int maxStreamVolume;

    private DelayedVolumeReceiver delayedReceiver = new DelayedVolumeReceiver(
            this);

    public VolumeTile(final Activity activity) {
        super(activity, 9);
    }

    /**
     * Uniform way to set stream level and reschedule the delayed receiver
     *
     * @param newLevel level 0-7
     * @param cell view reference
     */
    private void setStream(final int newLevel, final SliderCell cell) {
        VolumeItem item = (VolumeItem) cell.data;
        // The delayed receiver is detached before the level is applied, so broadcasts caused by
        // this change arrive while it is unregistered.
        delayedReceiver.scheduleRegister();
        VolumeHelper.applyVolumeLevel(activity, newLevel, item.streamMask);
    }

    private void openVolumeScreen() {
        // Newer platform versions open VolumesActivity. Older ones show dialog id 9, which
        // createDialog builds, and an existing dialog first reloads the current levels through
        // show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.startActivity(new Intent(activity, VolumesActivity.class));
        } else {
            if (volumeDialog != null) {
                volumeDialog.show();
            }
            activity.showDialog(9);
        }
    }

    @Override public void bindItems() {
        AudioManager audioManager = (AudioManager) activity
                .getSystemService(Activity.AUDIO_SERVICE);
        int volume;
        int maxvolume = 0;
        // Keeps the highest level over all streams, or 0 if all are silent. For example, 3, 5 and 0
        // give 5.
        int index = VolumeHelper.STREAM_ORDER.length;
        // Counts index down from length - 1 to 0.
        while (index-- > 0) {
            volume = VolumeHelper.getVolumePercent(audioManager,
                    VolumeHelper.STREAM_ORDER[index]);
            if (volume > maxvolume) {
                maxvolume = volume;
            }
        }
        maxStreamVolume = maxvolume;
        super.bindItems();
    }

    /**
     * Registers both receivers, which onDestroyItems unregisters, so the two calls must stay
     * paired.
     */
    @Override public void onCreateItems(final Context context) {
        delayedReceiver.register();
        IntentFilter ringerFilter = new IntentFilter();
        ringerFilter.addAction("android.media.RINGER_MODE_CHANGED");
        context.registerReceiver(receiver, ringerFilter);
    }

    @Override public void addItem(final ButtonCell cell) {
        cell.icon.setImageResource(R.drawable.ic_volume_control);
    }

    @Override public void onClick(final ButtonCell cell, final View view) {
        // A tap on the secondary icon opens sound settings, and a tap anywhere else opens the
        // volume screen.
        if (view == cell.secondaryIcon) {
            DeviceSettings.openSoundSettings(activity);
            handleFlags();
        } else {
            openVolumeScreen();
        }
    }

    @Override public void onButtonClick(final SliderCell cell,
            final View view) {
        switch (view.getId()) {
        case R.id.button1:
            // button1 sets level 0 and button3 sets level 7. Both rebind at once because the
            // volume receiver is detached at that moment.
            setStream(0, cell);
            bindItems();
            handleFlags();
            break;

        case R.id.button2:
            openVolumeScreen();
            break;

        case R.id.button3:
            setStream(7, cell);
            bindItems();
            handleFlags();
            break;
        }
    }

    @Override public int getItemType(final ScreenItem data) {
        return R.string.w_volume;
    }

    @Override public Dialog createDialog() {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this);
            volumeDialog.show();
        }
        return volumeDialog.getDialog();
    }

    @Override public void onDestroyItems(final Context context) {
        delayedReceiver.unregister();
        context.unregisterReceiver(receiver);
    }

    @Override public void onUpdate(final ButtonCell cell) {
    }

    @Override public void onSetup(final SliderCell cell) {
        VolumeItem item = (VolumeItem) cell.data;
        // Masks with bit 1 or bit 2 get silent and sound icons. Other masks get minimum and
        // maximum icons.
        boolean ringerStreams = item.hasStream(1) || item.hasStream(2);
        if (ringerStreams) {
            cell.leftButton.setImageResource(R.drawable.ic_silent);
            cell.rightButton.setImageResource(R.drawable.ic_sound);
        } else {
            cell.leftButton.setImageResource(R.drawable.ic_volume_min);
            cell.rightButton.setImageResource(R.drawable.ic_volume_max);
        }
        cell.centerButton.setImageResource(R.drawable.ic_volume_control);
        // Matches the 0 to 7 range that setStream applies.
        cell.slider.setMax(7);
    }

    @Override public void onProgressChange(final SliderCell cell,
            final int newValue) {
        // Every progress step applies the level and rebinds, and handleFlags runs only from
        // onSeekComplete.
        setStream(newValue, cell);
        bindItems();
    }

    @Override public void onUpdate(final SliderCell cell) {
        VolumeItem item = (VolumeItem) cell.data;
        SeekBar slider = cell.slider;
        // The slider shows the level of the lowest stream bit in the mask. For example, mask 6
        // shows the stream for flag 2.
        int flag = item.getFirstFlag();
        int type = VolumeHelper.getStreamForFlag(flag);
        int value = VolumeHelper.getVolumeLevel(activity, type);
        slider.setProgress(value);
        slider.setSecondaryProgress(maxStreamVolume);
    }

    @Override public void onSeekComplete() {
        handleFlags();
    }
}
