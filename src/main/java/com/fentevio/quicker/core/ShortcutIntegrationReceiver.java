/*
 * Decides what the status bar shows for the shortcut setting, and reapplies that choice at boot.
 * applyShortcut maps the shortcut type to starting or stopping BatteryService and calls
 * showStatusNotification. showStatusNotification posts a notification for types 1 and 3 and
 * cancels it for any other type. On boot, onReceive reads the stored shortcut and invert_color
 * properties and passes them to applyShortcut.
 */
package com.fentevio.quicker.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import com.fentevio.quicker.R;
import com.fentevio.quicker.database.DatabaseHelper;
import com.fentevio.quicker.database.Property;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.support.StatusNotificationBuilder;
import com.fentevio.quicker.support.StatusNotificationFactory;

public class ShortcutIntegrationReceiver extends BroadcastReceiver
{
    public static void applyShortcut(Context context, int shortcutType, boolean inverted)
    {
        // Depending on the chosen status bar icon, start and stop services as necessary.
        // Only type 2 keeps the battery service running.
        switch (shortcutType)
        {
            case 0:
                context.stopService(new Intent(context, BatteryService.class));
                showStatusNotification(context, shortcutType, inverted);
                break;

            case 1:
                context.stopService(new Intent(context, BatteryService.class));
                showStatusNotification(context, shortcutType, inverted);
                break;

            case 2:
                // For type 2 this cancels any existing notification first, so the service's own
                // battery notification, posted under the same id, is left in place.
                showStatusNotification(context, shortcutType, inverted);
                context.startService(new Intent(context, BatteryService.class));
                break;

            case 3:
                context.stopService(new Intent(context, BatteryService.class));
                showStatusNotification(context, shortcutType, inverted);
                break;
        }
    }

    private static void showStatusNotification(Context context, int shortcutType, boolean invertColor)
    {
        // Only types 1 and 3 get a notification from here; the type 2 notification comes from
        // BatteryService.
        final boolean visible = shortcutType == 1 || shortcutType == 3;
        final NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (visible)
        {
            Notification notification;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                // Level 0 is passed because these types do not show a battery level.
                notification = StatusNotificationBuilder.create(context, shortcutType, 0);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                notification = StatusNotificationFactory.create(context, shortcutType, 0);
            }
            else
            {
                // This branch runs only below Ice Cream Sandwich.
                final boolean gingerbread = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

                notification = new Notification();
                // For type 3 this icon is replaced by the logo.
                notification.icon = gingerbread ? R.drawable.ic_status_placeholder : -1;

                if (shortcutType == 3)
                {
                    notification.icon = R.drawable.ic_status_logo;
                }

                // Inside this branch the SDK is already below Ice Cream Sandwich, so this tests
                // only for Gingerbread.
                if (gingerbread && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    notification.when = -Long.MAX_VALUE;
                }
                else
                {
                    notification.when = Long.MAX_VALUE;  // As far ahead as possible.
                }
                // Ongoing and no-clear keep the user from dismissing the notification.
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

                final RemoteViews remoteViews = notification.contentView = new RemoteViews(context.getPackageName(), R.layout.status_bar_event);
                final Resources res = context.getResources();

                final int white = res.getColor(android.R.color.white);
                final int black = res.getColor(android.R.color.black);

                final int blue = res.getColor(R.color.status_bar_icon);

                remoteViews.setTextColor(R.id.text1, invertColor ? white : black);
                // Inverted colours make both lines white; otherwise the second line is blue on
                // Gingerbread and black before it.
                remoteViews.setTextColor(R.id.text2, invertColor ? white : (gingerbread ? blue : black));

                notification.contentIntent = PendingIntent.getActivity(context, 0, IconUtils.createLauncherIntent(context), 0);
            }
            // Uses the same id as BatteryService's notification, so the two replace each other.
            manager.notify(R.id.battery_notification, notification);
        }
        else
        {
            manager.cancel(R.id.battery_notification);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // React to system restart.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            final DatabaseHelper dba = new DatabaseHelper(context);
            final Property shortcutProperty = dba.findPropertyByName("shortcut");
            final Property invertProperty = dba.findPropertyByName("invert_color");

            // Missing properties fall back to type 0 and no inversion, which stops the service and
            // cancels the notification.
            final int shortcutType = shortcutProperty == null ? 0 : shortcutProperty.getIntValue();
            final boolean invertColor = invertProperty != null && invertProperty.getBooleanValue();

            applyShortcut(context, shortcutType, invertColor);

            dba.close();
        }
    }
}
