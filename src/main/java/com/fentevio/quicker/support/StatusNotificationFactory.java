/*
 * Builds the same ongoing status notification as StatusNotificationBuilder through the older field
 * and setLatestEventInfo API, with priority given as FLAG_HIGH_PRIORITY. Types 2 and 3 match the
 * builder. Type 1 uses a separate placeholder icon and sets no priority flag. Other types throw
 * IllegalStateException.
 */
package com.fentevio.quicker.support;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.fentevio.quicker.R;

public final class StatusNotificationFactory {

  @SuppressWarnings("deprecation")
  public static final Notification create(Context context, int type, int level) {
    final Notification notification = new Notification();
    // ONGOING_EVENT and NO_CLEAR keep the user from dismissing the notification.
    notification.flags = Notification.FLAG_ONGOING_EVENT
        | Notification.FLAG_NO_CLEAR;
    notification.when = 0;
    notification.icon = R.drawable.ic_status_logo;
    final PendingIntent pendingIntent = PendingIntent.getActivity(context,
        0,
        IconUtils.createLauncherIntent(context),
        0);
    notification.setLatestEventInfo(context,
        context.getText(R.string.app_name),
        context.getText(R.string.tap_to_launch),
        pendingIntent);
    if( type == 2 ) {
      notification.icon = R.drawable.statusbar_battery;
      notification.iconLevel = level;
      notification.flags |= Notification.FLAG_HIGH_PRIORITY;
    } else if( type == 3 ) {
      notification.icon = R.drawable.ic_status_logo;
      notification.flags |= Notification.FLAG_HIGH_PRIORITY;
    } else if( type == 1 ) {
      notification.icon = R.drawable.ic_status_placeholder;
    } else {
      throw new IllegalStateException();
    }
    return notification;
  }

}
