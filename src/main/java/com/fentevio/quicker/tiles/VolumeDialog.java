/*
 * A dialog of per-stream volume sliders that applies volumes only when confirmed. show builds the
 * dialog once, then on each call reloads every row's maximum and current level and the
 * ringer/notification link setting. Moving a slider only updates its label and, while linked,
 * mirrors the first row into the second. button1 writes each slider's progress to its stream.
 * button2 puts back the link setting, which the checkbox writes to system settings as soon as it
 * changes.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.device.VolumeHelper;

/**
 * Dialog with a slider for each audio stream.
 */
public final class VolumeDialog implements DialogInterface.OnCancelListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * textIds and sliderIds are indexed in step with VolumeHelper.STREAM_ORDER by the same i in
     * show and onClick, so they need at least as many entries as STREAM_ORDER.
     */
    private static final int[] textIds = new int[] { R.id.text1, R.id.text2,
            R.id.text3, R.id.text4, R.id.text5, R.id.text6 };

    private static final int[] sliderIds = new int[] { R.id.slider1,
            R.id.slider2, R.id.slider3, R.id.slider4, R.id.slider5,
            R.id.slider6 };

    /**
     * Current checkbox state, which decides whether the first slider drives the second.
     */
    private boolean linked;

    /**
     * Link state as loaded by the last show, restored by button2 if the checkbox changed it.
     */
    private boolean savedLinked;

    private Dialog dialog;

    private AudioManager audioManager;

    private VolumeRow firstRow;

    private VolumeRow secondRow;

    private final PageController owner;

    public VolumeDialog(final PageController controller) {
        owner = controller;
    }

    /**
     * Writes 1 or 0 to the system setting immediately, not when the dialog is confirmed.
     */
    private void setLinked(final boolean linked) {
        Settings.System.putInt(owner.activity.getContentResolver(),
                "notifications_use_ring_volume", linked ? 1 : 0);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Creates the dialog on first use and loads the current stream volumes
     * into it.
     */
    public void show() {
        // The locals hold either the existing dialog and manager or the ones created below, so the
        // rest of the method works the same on first and later calls.
        Dialog dialog = this.dialog;
        AudioManager audioManager = this.audioManager;

        if (dialog == null) {
            Activity activity = owner.activity;
            audioManager = this.audioManager = (AudioManager) activity
                    .getSystemService(Context.AUDIO_SERVICE);
            dialog = new Dialog(activity, R.style.GrayTheme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_w_volume_streams);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(this);
            dialog.findViewById(R.id.button1).setOnClickListener(this);
            dialog.findViewById(R.id.button2).setOnClickListener(this);
            this.dialog = dialog;
        }

        // get current value of the ringer/notification streams link setting
        boolean ringStreamsLinked = Settings.System.getInt(
                owner.activity.getContentResolver(),
                "notifications_use_ring_volume", 1) == 1;

        // Rows whose value view is not found in the layout are skipped.
        int length = VolumeHelper.STREAM_ORDER.length;
        for (int i = 0; i < length; i++) {
            TextView valueView = (TextView) dialog.findViewById(textIds[i]);
            if (valueView != null) {
                SeekBar slider = (SeekBar) dialog.findViewById(sliderIds[i]);
                int max = audioManager
                        .getStreamMaxVolume(VolumeHelper.STREAM_ORDER[i]);
                // while the streams are linked, the second row shows the
                // volume of the first stream
                int level = audioManager.getStreamVolume(ringStreamsLinked
                        && i == 1 ? VolumeHelper.STREAM_ORDER[i - 1]
                        : VolumeHelper.STREAM_ORDER[i]);
                // A fresh VolumeRow is stored as each slider's tag, so onProgressChanged can find
                // the label and maximum of the slider that moved.
                VolumeRow row = new VolumeRow();
                row.streamIndex = i;
                row.valueView = valueView;
                row.maxVolume = max;
                row.slider = slider;
                slider.setTag(row);
                slider.setMax(row.maxVolume);
                slider.setProgress(level);
                slider.setOnSeekBarChangeListener(this);
                // For example, level 4 of 7 shows "4/7".
                valueView.setText(level + "/" + max);
                if (i == 0) {
                    firstRow = row;
                } else if (i == 1) {
                    secondRow = row;
                }
            }
        }

        CheckBox linkedCheck = (CheckBox) dialog.findViewById(R.id.checkbox1);
        if (linkedCheck != null) {
            linkedCheck.setOnCheckedChangeListener(this);
            // The listener is attached first, so a change of checked state here runs
            // onCheckedChanged. That call rewrites the setting and, when linked, disables and
            // syncs the second slider, which the loop above has already set up.
            linkedCheck.setChecked(ringStreamsLinked);
            savedLinked = linked = linkedCheck.isChecked();
        }
    }

    @Override public void onCancel(final DialogInterface dialog) {
        dismissDialog();
    }

    @Override public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        // Linking disables the second slider and copies the first row's progress and label into
        // it. Unlinking only re-enables it, and its value stays as it was.
        linked = isChecked;
        setLinked(linked);
        SeekBar slider2 = secondRow.slider;
        if (isChecked) {
            slider2.setEnabled(false);
            slider2.setProgress(firstRow.slider.getProgress());
            secondRow.valueView.setText(firstRow.valueView.getText());
        } else {
            slider2.setEnabled(true);
        }
    }

    @Override public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.button1:
            final int len = VolumeHelper.STREAM_ORDER.length;
            // Streams are written from the last in STREAM_ORDER to the first, each taking its
            // slider's progress. Sliders missing from the layout are skipped.
            for (int i = len - 1; i >= 0; i--) {
                SeekBar slider = (SeekBar) dialog.findViewById(sliderIds[i]);
                if (slider != null) {
                    audioManager.setStreamVolume(VolumeHelper.STREAM_ORDER[i],
                            slider.getProgress(), 0);
                }
            }
            dismissDialog();
            owner.handleFlags();
            break;

        case R.id.button2:
            // Only a changed link state is written back, so cancelling without touching the
            // checkbox leaves system settings alone.
            if (linked != savedLinked) {
                setLinked(savedLinked);
            }
            dismissDialog();
            break;
        }
    }

    @Override public void onProgressChanged(final SeekBar seekBar,
            final int progress, final boolean fromUser) {
        // only record values if the change was initiated by the user
        // and not if setProgress was invoked
        if (fromUser) {
            VolumeRow info = (VolumeRow) seekBar.getTag();
            String value = progress + "/" + info.maxVolume;
            info.valueView.setText(value);

            // While linked, user moves of the first slider are copied to the disabled second one.
            if (linked && info == firstRow) {
                secondRow.slider.setProgress(firstRow.slider.getProgress());
                secondRow.valueView.setText(firstRow.valueView.getText());
            }
        }
    }

    @Override public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
