/*
 * Configuration screen for a volume widget, with one checkbox per audio stream that chooses which
 * streams the widget controls. onCreate hides every stream VolumeHelper rejects for the current
 * vibrate flag and presets the rest: ring, notification and music on; alarm, voice call and system
 * off. onCheckedChanged disables the last checked box so at least one stays chosen. createWidget
 * folds the checkbox states into a bit mask on the VolumeItem.
 */
package com.fentevio.quicker.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.device.VolumeHelper;
import com.fentevio.quicker.tiles.VolumeItem;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(R.layout.activity_w_volume_config)
public class VolumeWidgetActivity extends BaseWidgetActivity implements CompoundButton.OnCheckedChangeListener {
  /**
   * The box currently disabled because it is the only one checked; null when no box is locked.
   */
  private CheckBox disabledBox;

  // Bit of the stream mask that belongs to each slider
  private static int flagForSlider(int id) {
    switch (id) {
      case R.id.slider1:
        return 1;
      case R.id.slider2:
        return 2;
      case R.id.slider3:
        return 4;
      case R.id.slider4:
        return 8;
      case R.id.slider5:
        return 16;
      case R.id.slider6:
        return 32;
      default:
        // Any id other than the six sliders throws.
        throw new IllegalArgumentException();
    }
  }

  /**
   * A missing view leaves the mask unchanged; a checked box sets its bit and an unchecked box
   * clears it. Example: starting at 0 with only slider1 and slider3 checked, the mask goes 1, then
   * 1 | 4 = 5.
   */
  private int mergeSliderFlag(int id, int flag) {
    CheckBox slider = (CheckBox) findViewById(id);
    if (slider == null) {
      return flag;
    } else if (slider.isChecked()) {
      flag |= flagForSlider(id);
    } else {
      flag &= ~flagForSlider(id);
    }
    return flag;
  }

  private void updateSlider(int id, boolean defaultValue, int vibrateFlag) {
    int stream;
    switch (id) {
      case R.id.slider1:
        stream = AudioManager.STREAM_RING;
        break;
      case R.id.slider2:
        stream = AudioManager.STREAM_NOTIFICATION;
        break;
      case R.id.slider3:
        stream = AudioManager.STREAM_MUSIC;
        break;
      case R.id.slider4:
        stream = AudioManager.STREAM_ALARM;
        break;
      case R.id.slider5:
        stream = AudioManager.STREAM_VOICE_CALL;
        break;
      case R.id.slider6:
        stream = AudioManager.STREAM_SYSTEM;
        break;
      default:
        throw new IllegalArgumentException();
    }

    // isAllowed decides from vibrateFlag whether this stream gets a visible checkbox.
    boolean allowed = VolumeHelper.isAllowed(vibrateFlag, stream);

    CheckBox slider = (CheckBox) findViewById(id);
    if (allowed) {
      // setChecked runs before the listener is attached, so presetting does not call
      // onCheckedChanged.
      slider.setChecked(defaultValue);
      slider.setOnCheckedChangeListener(this);
      // With the vibrate flag set, the ring box is relabeled to cover both ringer and
      // notification.
      if (id == R.id.slider1 && VolumeHelper.isVibrateFlagSet(vibrateFlag)) {
        slider.setText(R.string.w_volume_ringer_and_notif);
      }
    } else {
      // allowed is false on this branch, so the box is hidden with GONE; being unchecked, it adds
      // no bit to the mask.
      slider.setChecked(false);
      slider.setVisibility(allowed ? View.VISIBLE : View.GONE);
    }
  }

  // Keeps the only checked slider from being unchecked
  @Override
  public void onCheckedChanged(CompoundButton checkbox, boolean value) {
    int[] sliderIds = new int[] {
      R.id.slider1, R.id.slider2, R.id.slider3, R.id.slider4, R.id.slider5, R.id.slider6
    };
    CheckBox enabledBox = null;
    // Finding a second checked box means no lock is needed, so any locked box is re-enabled and
    // the method returns early.
    for (int id : sliderIds) {
      CheckBox slider = (CheckBox) findViewById(id);
      if (slider != null && slider.isChecked()) {
        if (enabledBox != null) {
          if (disabledBox != null) {
            disabledBox.setEnabled(true);
            disabledBox = null;
          }
          return;
        } else {
          enabledBox = slider;
        }
      }
    }

    // Exactly one box is checked here, so it is disabled and remembered; when none is checked,
    // nothing changes.
    if (enabledBox != null) {
      disabledBox = enabledBox;
      disabledBox.setEnabled(false);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Quicker app = (Quicker) getApplication();
    // The same vibrate flag drives both visibility and labels for all six boxes.
    int vibrateFlag = app.repairVolumeAliasing();

    updateSlider(R.id.slider1, true, vibrateFlag);
    updateSlider(R.id.slider2, true, vibrateFlag);
    updateSlider(R.id.slider3, true, vibrateFlag);
    updateSlider(R.id.slider4, false, vibrateFlag);
    updateSlider(R.id.slider5, false, vibrateFlag);
    updateSlider(R.id.slider6, false, vibrateFlag);
  }

  @Override
  protected final Widget createWidget(int typeId, boolean forRow, Intent intent) {
    // The base model is built from the same caller extras the picker uses; the cast requires the
    // type to build a VolumeItem.
    VolumeItem item = (VolumeItem) WidgetPickerActivity.buildWidget(typeId, forRow, intent);

    // Hidden boxes are unchecked, so their bits stay clear.
    int streamMask = 0;
    streamMask = mergeSliderFlag(R.id.slider1, streamMask);
    streamMask = mergeSliderFlag(R.id.slider2, streamMask);
    streamMask = mergeSliderFlag(R.id.slider3, streamMask);
    streamMask = mergeSliderFlag(R.id.slider4, streamMask);
    streamMask = mergeSliderFlag(R.id.slider5, streamMask);
    streamMask = mergeSliderFlag(R.id.slider6, streamMask);
    item.streamMask = streamMask;

    return item;
  }
}
