/*
 * Builds the ongoing status notification with Notification.Builder, then sets the small icon and
 * priority on the built object by type. Type 2 shows a battery icon whose level picks the drawable
 * state. Type 3 shows the logo at high priority, and type 1 shows the logo at minimum priority.
 * Any other type throws IllegalStateException. Tapping the notification opens IconUtils' launcher
 * intent.
 */
package com.fentevio.quicker.support;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.fentevio.quicker.R;

public final class StatusNotificationBuilder {

  public static final Notification create(Context context, int type, int level) {
    final PendingIntent pendingIntent = PendingIntent.getActivity(context,
        0,
        IconUtils.createLauncherIntent(context),
        0);
    Notification.Builder builder = new Notification.Builder(context);
    builder.setContentTitle(context.getString(R.string.app_name))
      .setContentText(context.getString(R.string.tap_to_launch))
      .setAutoCancel(false)
      .setOngoing(true)
      .setWhen(0)
      .setContentIntent(pendingIntent)
      .setLargeIcon(IconUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_status_logo)));
    final Notification notification = builder.build();
    if( type == 2 ) {
      notification.icon = R.drawable.statusbar_battery;
      // level is used only for type 2; the other types ignore it.
      notification.iconLevel = level;
      notification.priority = Notification.PRIORITY_HIGH;
    } else if( type == 3 ) {
      notification.icon = R.drawable.ic_status_logo;
      notification.priority = Notification.PRIORITY_HIGH;
    } else if( type == 1 ) {
      notification.icon = R.drawable.ic_status_logo;
      notification.priority = Notification.PRIORITY_MIN;
    } else {
      throw new IllegalStateException();
    }
    return notification;
  }

}
