/*
 * Shows a volume row for each stream in a fixed order: ring, music, alarm, then system. onCreate
 * reads the vibrate flag, builds one VolumeRow per stream into rows keyed by stream type, and
 * inflates the rows in displayOrder into the container. notifyRowChanged forwards a stream change
 * to the row stored for that stream. The volume-change receiver is registered in onResume and
 * unregistered in onPause, so it is active only while the screen is resumed.
 */
package com.fentevio.quicker.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.device.VolumeHelper;

public class VolumesActivity extends Activity {
  /**
   * Notification has no entry because it shares the ring row; listing it would add that row twice.
   */
  private static final int[] displayOrder = new int[] {
    AudioManager.STREAM_RING,
    AudioManager.STREAM_MUSIC,
    AudioManager.STREAM_ALARM,
    AudioManager.STREAM_SYSTEM
  };
  AudioManager audioManager;
  Quicker quickerApp;
  /**
   * Maps stream type to VolumeRow; the ring and notification keys point at the same object.
   */
  final SparseArray rows = new SparseArray();

  private final BroadcastReceiver volumeReceiver = new VolumeChangeReceiver(this);
  int notificationSlot;

  protected final void notifyRowChanged(int streamType) {
    VolumeRow row = (VolumeRow) rows.get(streamType);
    // Streams without a row are ignored, for example voice call, or system when the ringer flag is
    // set.
    if (row != null) {
      row.onVolumeChanged(streamType);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    quickerApp = (Quicker) getApplication();

    int vibrateFlag = quickerApp.repairVolumeAliasing();

    // getSlotFor gives the stream that notification volume is grouped under for this flag.
    notificationSlot = VolumeHelper.getSlotFor(vibrateFlag);
    // Ringer and notification share one row
    VolumeRow ringerRow;
    // There are three cases: the ring slot with the vibrate flag gives one ring slider labeled for
    // ringer and notification; the ring slot without it gives CombinedVolumeSliders; any other
    // slot puts a notification-only slider in the ring position.
    if (notificationSlot == AudioManager.STREAM_RING) {
      if (VolumeHelper.isVibrateFlagSet(vibrateFlag)) {
        ringerRow =
            new VolumeSlider(
                this,
                AudioManager.STREAM_RING,
                R.drawable.ic_item_ringer_volume,
                R.string.w_volume_ringer_and_notif);
      } else {
        ringerRow = new CombinedVolumeSliders(this);
      }
    } else {
      ringerRow =
          new VolumeSlider(
              this,
              AudioManager.STREAM_NOTIFICATION,
              R.drawable.ic_item_notification,
              R.string.w_volume_notification);
    }
    rows.put(AudioManager.STREAM_RING, ringerRow);

    // Storing the row under notification too sends notification changes to the same row.
    rows.put(AudioManager.STREAM_NOTIFICATION, ringerRow);

    rows.put(
        AudioManager.STREAM_MUSIC,
        new VolumeSlider(
            this, AudioManager.STREAM_MUSIC, R.drawable.ic_item_ringer_sound, R.string.w_volume_media));

    rows.put(
        AudioManager.STREAM_ALARM,
        new VolumeSlider(this, AudioManager.STREAM_ALARM, R.drawable.ic_alarm_volume, R.string.w_volume_alarm));

    // Without this entry, rows.get returns null for system and the display loop skips it.
    if (!VolumeHelper.isRingerFlagSet(vibrateFlag)) {
      rows.put(
          AudioManager.STREAM_SYSTEM,
          new VolumeSlider(this, AudioManager.STREAM_SYSTEM, R.drawable.ic_system_volume, R.string.w_volume_system));
    }

    setContentView(R.layout.activity_volumes);

    ViewGroup container = (ViewGroup) findViewById(R.id.container);
    // Animates row size changes over 70 ms; the CHANGING transition type needs Jelly Bean or
    // later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      LayoutTransition lt = new LayoutTransition();
      lt.enableTransitionType(LayoutTransition.CHANGING);
      lt.setDuration(70);
      container.setLayoutTransition(lt);
    }

    LayoutInflater inflater = getLayoutInflater();
    Resources res = getResources();

    int numDisplayed = displayOrder.length;
    for (int i = 0; i < numDisplayed; ++i) {
      VolumeRow row = (VolumeRow) rows.get(displayOrder[i]);
      if (row != null) {
        container.addView(row.createView(inflater, container, res));
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // This must stay paired with onResume, because unregisterReceiver throws
    // IllegalArgumentException for a receiver that is not registered.
    unregisterReceiver(volumeReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();

    IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
    // The receiver is registered on every resume and removed on every pause.
    registerReceiver(volumeReceiver, intentFilter);
  }

}
