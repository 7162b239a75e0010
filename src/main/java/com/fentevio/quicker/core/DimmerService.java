/*
 * Runs as a foreground service whose only job is to show an ongoing notification while it is
 * started. Tapping the notification opens ScreenDimmerActivity with its target extra set to false.
 */
package com.fentevio.quicker.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fentevio.quicker.R;
import com.fentevio.quicker.ui.ScreenDimmerActivity;

public class DimmerService extends Service
{
    public DimmerService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        final Intent targetIntent = new Intent(this, ScreenDimmerActivity.class);
        targetIntent.putExtra(ScreenDimmerActivity.targetExtra, false);
        final CharSequence message = getText(R.string.w_notif_enabled);
        // A timestamp of 0 is passed rather than the current time.
        final Notification notification = new Notification(R.drawable.ic_notif_dimmer, message, 0L);
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);
        notification.setLatestEventInfo(this, message, getText(R.string.w_notif_tap_to_disable), contentIntent);

        startForeground(R.id.dimmer_notification, notification);
    }
}
