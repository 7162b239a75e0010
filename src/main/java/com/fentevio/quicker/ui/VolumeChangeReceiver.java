/*
 * Tells VolumesActivity which audio stream's row changed on each volume broadcast, and passes -1
 * when the stream-type extra is missing.
 */
package com.fentevio.quicker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VolumeChangeReceiver extends BroadcastReceiver {
	final VolumesActivity activity;

	VolumeChangeReceiver(VolumesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.notifyRowChanged(intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1));
	}
}
