package com.fentevio.quicker.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.device.VolumeHelper;

/**
 * One slider row for a single stream. The ring row also drives the notification volume.
 */
final class VolumeSlider
	implements SeekBar.OnSeekBarChangeListener, VolumeRow
{
	//== Fields ==
	final VolumesActivity activity;
	private final int streamType;
	private final int iconRes;
	private final int labelRes;

	private SeekBar slider;
	private TextView valueText;
	private int maxVolume;
	private boolean tracking;

	//== Constructors ==
	VolumeSlider(VolumesActivity activity, int streamType, int iconRes, int labelRes)
	{
		this.activity = activity;
		this.streamType = streamType;
		this.iconRes = iconRes;
		this.labelRes = labelRes;
	}


	//== Private Methods ==
	private void updateEnabled()
	{
		// Valid only on the notification row. Any other row throws.
		if (streamType != AudioManager.STREAM_NOTIFICATION)
			throw new IllegalStateException();

		// Enabled unless the ringer is silent while the volume mode is the
		// music stream
		slider.setEnabled(
			VolumeHelper.getRingerState(slider.getContext()) !=
			AudioManager.RINGER_MODE_SILENT ||
			activity.notificationSlot != AudioManager.STREAM_MUSIC);
	}

	//== Public VolumeRow Methods ==
	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, Resources resources)
	{
		AudioManager am = activity.audioManager;
		maxVolume = am.getStreamMaxVolume(streamType);
		int volume = am.getStreamVolume(streamType);
		View view = inflater.inflate(R.layout.view_volume_slider, parent, false);

		Drawable icon = resources.getDrawable(iconRes);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		TextView text1 = (TextView)view.findViewById(R.id.text1);
		text1.setCompoundDrawables(icon, null, null, null);
		text1.setText(labelRes);

		slider = ((SeekBar)view.findViewById(R.id.slider1));
		slider.setMax(maxVolume);

		valueText = (TextView)view.findViewById(R.id.text2);
		valueText.setText(volume + "/" + maxVolume);

		// Opening the ring row forces notification to match it. For example, ring 4 and
		// notification 7 sets notification to 4.
		if (streamType == AudioManager.STREAM_RING &&
			volume != am.getStreamVolume(AudioManager.STREAM_NOTIFICATION))
		{
			am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
		}

		// Progress is set before the listener is attached. The value text was already filled in
		// above.
		slider.setProgress(volume);
		slider.setOnSeekBarChangeListener(this);

		if (streamType == AudioManager.STREAM_NOTIFICATION)
			updateEnabled();

		return view;
	}

	@Override
	public void refresh()
	{
		// Only the notification slider depends on other state
		if (streamType == AudioManager.STREAM_NOTIFICATION)
		{
			updateEnabled();
			// On rows other than notification, refresh does nothing.
			onVolumeChanged(streamType);
		}
	}

	@Override
	public void onVolumeChanged(int stream)
	{
		// While dragging, outside volume changes do not move the thumb.
		if (!tracking)
		{
			// Shows this row's own stream; stream is the one that changed, which may be the other
			// stream that shares this row.
			int progress = activity.audioManager.getStreamVolume(streamType);
			if (slider.getProgress() != progress)
				slider.setProgress(progress);

			// The notification row's enabled state depends on notificationSlot's stream, so it is
			// refreshed. The lookup is null when there is no notification row.
			if (activity.notificationSlot == stream)
			{
				VolumeRow notifSlider = (VolumeRow)activity.rows.get(AudioManager.STREAM_NOTIFICATION);
				if (notifSlider != null)
					notifSlider.refresh();
			}

			// Make sure value text is updated
			valueText.setText(progress + "/" + maxVolume);
		}
	}

	//== Public OnSeekBarChangeListener Methods ==
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		valueText.setText(progress + "/" + maxVolume);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		tracking = false;

		// FLAG_PLAY_SOUND plays a sample at the new level. The synced notification update passes 0
		// to stay silent.
		activity.audioManager.setStreamVolume(streamType, seekBar.getProgress(),
			AudioManager.FLAG_PLAY_SOUND);

		// Keep ringer and notification in sync
		if (streamType == AudioManager.STREAM_RING)
			activity.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
				seekBar.getProgress(), 0);
	}
}
