/*
 * Builds one volume row holding the ringer and notification sliders, which can be linked into a
 * single ringer-and-notification slider. The linked flag is stored in the app object. createView
 * reads that flag, sets the notification volume equal to the ringer volume when the streams are
 * linked, and lays out the row through setExpanded. A drag writes the stream volume only when the
 * touch ends, and trackingStream keeps onVolumeChanged from moving a slider the user is holding.
 * button1 links the two streams and button2 unlinks them.
 */
package com.fentevio.quicker.ui;

import android.content.res.Resources;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.quicker.R;

final class CombinedVolumeSliders
	implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		VolumeRow
{
	//== Fields ==
	final VolumesActivity activity;

	/**
	 * Root of the inflated row; createView sets it and must run before any other method touches
	 * the views.
	 */
	private ViewGroup view;
	private SeekBar ringSlider, notifSlider;
	private int ringMax, notifMax;
	private TextView ringText, notifText;
	/**
	 * Stream whose slider is being dragged, or -1 when no slider is.
	 */
	private int trackingStream;
	/**
	 * True while both streams are shown as one linked slider.
	 */
	private boolean expanded;

	//== Constructors ==
	CombinedVolumeSliders(VolumesActivity activity)
	{
		this.activity = activity;
		trackingStream = -1;
		expanded = false;
	}


	//== Private Methods ==
	private void setExpanded(boolean expand)
	{
		// The margin is applied on every call, even when the state doesn't change, so the first
		// call from createView with unlinked volumes still sets it. dp values become pixels
		// through display density; for example, 58 at density 2.0 gives 116 px.
		if (expand)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ringText.getLayoutParams();
			params.rightMargin = (int)(8 * activity.getResources().getDisplayMetrics().density);
			ringText.setLayoutParams(params);
		}
		else
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ringText.getLayoutParams();
			params.rightMargin = (int)(58 * activity.getResources().getDisplayMetrics().density);
			ringText.setLayoutParams(params);
		}

		// Change state only if there is a change
		if (expanded != expand)
		{
			expanded = expand;
			if (expand)
			{
				// Linked mode hides the notification slider and the views around it, and shows
				// button2 for unlinking.
				notifSlider.setVisibility(View.GONE);
				view.findViewById(R.id.text2).setVisibility(View.GONE);
				view.findViewById(R.id.view1).setVisibility(View.GONE);
				view.findViewById(R.id.button1).setVisibility(View.GONE);
				view.findViewById(R.id.view2).setVisibility(View.GONE);
				view.findViewById(R.id.button2).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.text1)).setText(
					R.string.w_volume_ringer_and_notif);
				notifText.setVisibility(View.GONE);
			}
			else
			{
				notifSlider.setVisibility(View.VISIBLE);
				view.findViewById(R.id.text2).setVisibility(View.VISIBLE);
				view.findViewById(R.id.view1).setVisibility(View.VISIBLE);
				view.findViewById(R.id.button1).setVisibility(View.VISIBLE);
				view.findViewById(R.id.view2).setVisibility(View.VISIBLE);
				view.findViewById(R.id.button2).setVisibility(View.GONE);
				((TextView)view.findViewById(R.id.text1)).setText(
					R.string.w_volume_ringer);
				notifText.setVisibility(View.VISIBLE);
			}
		}
	}

	//== Public OnSeekBarChangeListener Methods ==
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Any bar other than ringSlider is treated as the notification slider; for example,
		// progress 5 with a max of 7 shows "5/7".
		if (seekBar == ringSlider)
			ringText.setText(progress + "/" + ringMax);
		else
			notifText.setText(progress + "/" + notifMax);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// The stream is chosen by view id, and slider1 is the ring slider.
		trackingStream = seekBar.getId() == R.id.slider1 ?
			AudioManager.STREAM_RING : AudioManager.STREAM_NOTIFICATION;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Cleared first, so volume callbacks caused by the writes below move the sliders again.
		trackingStream = -1;

		int stream = seekBar.getId() == R.id.slider1 ?
			AudioManager.STREAM_RING : AudioManager.STREAM_NOTIFICATION;
		// FLAG_PLAY_SOUND plays a sample tone at the new level.
		activity.audioManager.setStreamVolume(stream, seekBar.getProgress(),
			AudioManager.FLAG_PLAY_SOUND);
		// When linked, only the ring slider is visible, so its value is copied silently (flag 0)
		// to the notification stream.
		if (expanded)
			activity.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
				seekBar.getProgress(), 0);
	}

	//== Public VolumeRow Methods ==
	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, Resources resources)
	{
		AudioManager am = activity.audioManager;
		boolean combined = activity.quickerApp.isVolumesLinked();
		int ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		int notifVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// Linked but unequal volumes, for example ring 5 and notification 3, are resolved by
		// setting notification to 5 before the sliders are filled.
		if (combined && ringVolume != notifVolume)
		{
			am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, ringVolume, 0);
			notifVolume = ringVolume;
		}
		view = (ViewGroup)inflater.inflate(R.layout.view_volume_slider2, parent, false);

		ringText = (TextView)view.findViewById(R.id.text3);
		notifText = (TextView)view.findViewById(R.id.text4);

		ringSlider = ((SeekBar)view.findViewById(R.id.slider1));
		ringSlider.setOnSeekBarChangeListener(this);
		// Maximums are cached for the "value/max" texts built in onProgressChanged and
		// onVolumeChanged.
		ringSlider.setMax(ringMax = am.getStreamMaxVolume(AudioManager.STREAM_RING));
		ringSlider.setProgress(ringVolume);

		notifSlider = ((SeekBar)view.findViewById(R.id.slider2));
		notifSlider.setOnSeekBarChangeListener(this);
		notifSlider.setMax(notifMax = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
		notifSlider.setProgress(notifVolume);

		view.findViewById(R.id.button1).setOnClickListener(this);
		view.findViewById(R.id.button2).setOnClickListener(this);

		// Applies the stored linked state; it also sets the ring text margin when unlinked, which
		// matches the initial false.
		setExpanded(combined);

		return view;
	}

	@Override
	public void refresh()
	{
		// Nothing to refresh
	}

	@Override
	public void onVolumeChanged(int stream)
	{
		// Updates for the stream being dragged are skipped so the thumb isn't moved under the
		// user's finger; streams other than ring and notification fall through both branches.
		if (trackingStream != stream)
		{
			int progress = activity.audioManager.getStreamVolume(stream);
			if (stream == AudioManager.STREAM_RING)
			{
				// The progress is set only when it differs, which avoids a redundant
				// onProgressChanged.
				if (ringSlider.getProgress() != progress)
					ringSlider.setProgress(progress);
				ringText.setText(progress + "/" + ringMax);
			}
			else if (stream == AudioManager.STREAM_NOTIFICATION)
			{
				if (notifSlider.getProgress() != progress)
					notifSlider.setProgress(progress);
				notifText.setText(progress + "/" + notifMax);
			}
		}
	}

	//== Public View.OnClickListener Methods ==
	@Override
	public void onClick(View v)
	{
		// button1 links the streams and any other clicked view unlinks them; the choice is saved
		// in the app object before the layout changes.
		boolean expand = v.getId() == R.id.button1;
		activity.quickerApp.setVolumesLinked(expand);
		setExpanded(expand);
		// On linking, the notification stream silently takes the ring slider's value so both
		// streams start out equal.
		if (expand)
			activity.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, ringSlider.getProgress(), 0);
	}
}
