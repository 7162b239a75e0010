/*
 * Keeps a foreground service that shows the battery level as a status-bar icon, and updates that
 * icon only while the screen is on. onCreate posts a placeholder notification through
 * startForeground and registers a screen on/off receiver. If the screen is already on, onCreate
 * also starts battery monitoring at once. Each battery update arrives through onBatteryChanged,
 * which stores the level and plug state and reposts the notification under the same id, replacing
 * the placeholder. setBatteryMonitoring guards the battery receiver's registration with
 * receiverRegistered, and onDestroy undoes both registrations.
 */
package com.fentevio.quicker.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.fentevio.quicker.R;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.support.StatusNotificationBuilder;
import com.fentevio.quicker.support.StatusNotificationFactory;
import com.fentevio.quicker.tasks.BatteryListener;
import com.fentevio.quicker.ui.SwitchesActivity;

public class BatteryService extends Service implements BatteryListener
{
    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays registered for as long as
     * the service runs.
     */
    private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    /**
     * Registered and unregistered only through setBatteryMonitoring, which tracks its state in
     * receiverRegistered.
     */
    private BroadcastReceiver batteryReceiver = new BatteryStateReceiver(this);

    /**
     * True while batteryReceiver is registered; it lets setBatteryMonitoring ignore repeated
     * calls, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    /**
     * Last level passed to onBatteryChanged; it is -1 until the first update, and that value falls
     * into the default icon case.
     */
    int batteryLevel = -1;

    /**
     * Plug state from the most recent onBatteryChanged call; package-private like batteryLevel.
     */
    boolean plugged;

    public BatteryService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // It shows only the app name and opens SwitchesActivity; it is replaced by the first
        // battery update because both use R.id.battery_notification.
        final Notification notification = new Notification();
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, SwitchesActivity.class), 0);
        notification.setLatestEventInfo(this, getText(R.string.app_name), getText(R.string.tap_to_launch), contentIntent);

        // Foreground state ties the service to this visible notification for as long as it runs.
        startForeground(R.id.battery_notification, notification);

        // Register screen on/off receiver
        IntentFilter filter = new IntentFilter();
        // Only screen on/off events are watched here; battery updates are switched on or off
        // separately through setBatteryMonitoring.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(this.screenReceiver, filter);

        // Detect initial screen state
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        // Without this check, monitoring would wait for the next screen-on broadcast; if the
        // screen is off now, nothing is registered until then.
        if (pm.isScreenOn())
        {
            setBatteryMonitoring(true);
        }
    }

    @Override
    public void onDestroy()
    {
        // Both registrations made during the service's life are undone here;
        // setBatteryMonitoring(false) does nothing if monitoring never started.
        unregisterReceiver(this.screenReceiver);
        setBatteryMonitoring(false);
    }

    @Override
    public final void onBatteryChanged(int level, boolean pluggedState)
    {
        // Stored before the notification is built, because the branches below read the field, not
        // the parameter.
        this.batteryLevel = level;
        this.plugged = pluggedState;

        Notification notification;
        // Jelly Bean and later, and Ice Cream Sandwich, build the notification through helper
        // classes with shortcut type 2, the same type ShortcutIntegrationReceiver uses to start
        // this service; older releases build it by hand below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            notification = StatusNotificationBuilder.create(this, 2, batteryLevel);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            notification = StatusNotificationFactory.create(this, 2, batteryLevel);
        }
        else
        {
            notification = new Notification();
            int icon;
            // Each level from 0 to 100 picks its own icon, so 57 gives ic_bat_57; any other value,
            // such as the initial -1, falls to ic_bat_xx.
            switch (batteryLevel)
            {
                case 0:     icon = R.drawable.ic_bat_00; break;
                case 1:     icon = R.drawable.ic_bat_01; break;
                case 2:     icon = R.drawable.ic_bat_02; break;
                case 3:     icon = R.drawable.ic_bat_03; break;
                case 4:     icon = R.drawable.ic_bat_04; break;
                case 5:     icon = R.drawable.ic_bat_05; break;
                case 6:     icon = R.drawable.ic_bat_06; break;
                case 7:     icon = R.drawable.ic_bat_07; break;
                case 8:     icon = R.drawable.ic_bat_08; break;
                case 9:     icon = R.drawable.ic_bat_09; break;
                case 10:    icon = R.drawable.ic_bat_10; break;
                case 11:    icon = R.drawable.ic_bat_11; break;
                case 12:    icon = R.drawable.ic_bat_12; break;
                case 13:    icon = R.drawable.ic_bat_13; break;
                case 14:    icon = R.drawable.ic_bat_14; break;
                case 15:    icon = R.drawable.ic_bat_15; break;
                case 16:    icon = R.drawable.ic_bat_16; break;
                case 17:    icon = R.drawable.ic_bat_17; break;
                case 18:    icon = R.drawable.ic_bat_18; break;
                case 19:    icon = R.drawable.ic_bat_19; break;
                case 20:    icon = R.drawable.ic_bat_20; break;
                case 21:    icon = R.drawable.ic_bat_21; break;
                case 22:    icon = R.drawable.ic_bat_22; break;
                case 23:    icon = R.drawable.ic_bat_23; break;
                case 24:    icon = R.drawable.ic_bat_24; break;
                case 25:    icon = R.drawable.ic_bat_25; break;
                case 26:    icon = R.drawable.ic_bat_26; break;
                case 27:    icon = R.drawable.ic_bat_27; break;
                case 28:    icon = R.drawable.ic_bat_28; break;
                case 29:    icon = R.drawable.ic_bat_29; break;
                case 30:    icon = R.drawable.ic_bat_30; break;
                case 31:    icon = R.drawable.ic_bat_31; break;
                case 32:    icon = R.drawable.ic_bat_32; break;
                case 33:    icon = R.drawable.ic_bat_33; break;
                case 34:    icon = R.drawable.ic_bat_34; break;
                case 35:    icon = R.drawable.ic_bat_35; break;
                case 36:    icon = R.drawable.ic_bat_36; break;
                case 37:    icon = R.drawable.ic_bat_37; break;
                case 38:    icon = R.drawable.ic_bat_38; break;
                case 39:    icon = R.drawable.ic_bat_39; break;
                case 40:    icon = R.drawable.ic_bat_40; break;
                case 41:    icon = R.drawable.ic_bat_41; break;
                case 42:    icon = R.drawable.ic_bat_42; break;
                case 43:    icon = R.drawable.ic_bat_43; break;
                case 44:    icon = R.drawable.ic_bat_44; break;
                case 45:    icon = R.drawable.ic_bat_45; break;
                case 46:    icon = R.drawable.ic_bat_46; break;
                case 47:    icon = R.drawable.ic_bat_47; break;
                case 48:    icon = R.drawable.ic_bat_48; break;
                case 49:    icon = R.drawable.ic_bat_49; break;
                case 50:    icon = R.drawable.ic_bat_50; break;
                case 51:    icon = R.drawable.ic_bat_51; break;
                case 52:    icon = R.drawable.ic_bat_52; break;
                case 53:    icon = R.drawable.ic_bat_53; break;
                case 54:    icon = R.drawable.ic_bat_54; break;
                case 55:    icon = R.drawable.ic_bat_55; break;
                case 56:    icon = R.drawable.ic_bat_56; break;
                case 57:    icon = R.drawable.ic_bat_57; break;
                case 58:    icon = R.drawable.ic_bat_58; break;
                case 59:    icon = R.drawable.ic_bat_59; break;
                case 60:    icon = R.drawable.ic_bat_60; break;
                case 61:    icon = R.drawable.ic_bat_61; break;
                case 62:    icon = R.drawable.ic_bat_62; break;
                case 63:    icon = R.drawable.ic_bat_63; break;
                case 64:    icon = R.drawable.ic_bat_64; break;
                case 65:    icon = R.drawable.ic_bat_65; break;
                case 66:    icon = R.drawable.ic_bat_66; break;
                case 67:    icon = R.drawable.ic_bat_67; break;
                case 68:    icon = R.drawable.ic_bat_68; break;
                case 69:    icon = R.drawable.ic_bat_69; break;
                case 70:    icon = R.drawable.ic_bat_70; break;
                case 71:    icon = R.drawable.ic_bat_71; break;
                case 72:    icon = R.drawable.ic_bat_72; break;
                case 73:    icon = R.drawable.ic_bat_73; break;
                case 74:    icon = R.drawable.ic_bat_74; break;
                case 75:    icon = R.drawable.ic_bat_75; break;
                case 76:    icon = R.drawable.ic_bat_76; break;
                case 77:    icon = R.drawable.ic_bat_77; break;
                case 78:    icon = R.drawable.ic_bat_78; break;
                case 79:    icon = R.drawable.ic_bat_79; break;
                case 80:    icon = R.drawable.ic_bat_80; break;
                case 81:    icon = R.drawable.ic_bat_81; break;
                case 82:    icon = R.drawable.ic_bat_82; break;
                case 83:    icon = R.drawable.ic_bat_83; break;
                case 84:    icon = R.drawable.ic_bat_84; break;
                case 85:    icon = R.drawable.ic_bat_85; break;
                case 86:    icon = R.drawable.ic_bat_86; break;
                case 87:    icon = R.drawable.ic_bat_87; break;
                case 88:    icon = R.drawable.ic_bat_88; break;
                case 89:    icon = R.drawable.ic_bat_89; break;
                case 90:    icon = R.drawable.ic_bat_90; break;
                case 91:    icon = R.drawable.ic_bat_91; break;
                case 92:    icon = R.drawable.ic_bat_92; break;
                case 93:    icon = R.drawable.ic_bat_93; break;
                case 94:    icon = R.drawable.ic_bat_94; break;
                case 95:    icon = R.drawable.ic_bat_95; break;
                case 96:    icon = R.drawable.ic_bat_96; break;
                case 97:    icon = R.drawable.ic_bat_97; break;
                case 98:    icon = R.drawable.ic_bat_98; break;
                case 99:    icon = R.drawable.ic_bat_99; break;
                case 100:   icon = R.drawable.ic_bat_100; break;
                default:    icon = R.drawable.ic_bat_xx; break;
            }

            notification.icon = icon;
            // Stamped with the current time on every update, unlike the fixed timestamps
            // ShortcutIntegrationReceiver uses.
            notification.when = System.currentTimeMillis();
            // Tapping this notification opens whatever IconUtils.createLauncherIntent returns, not
            // SwitchesActivity as the onCreate placeholder does.
            final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, IconUtils.createLauncherIntent(this), 0);
            notification.setLatestEventInfo(this, getText(R.string.app_name), getText(R.string.tap_to_launch), contentIntent);
        }

        final NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Posting under the foreground id replaces the existing notification instead of adding a
        // second one.
        manager.notify(R.id.battery_notification, notification);
    }

    /**
     * Starts or stops listening for battery changes.
     * @param enabled True to register the battery monitoring receiver
     */
    final void setBatteryMonitoring(boolean enabled)
    {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
        // battery state to the receiver right away, without waiting for the next change.
        if (enabled)
        {
            if (!this.receiverRegistered)
            {
                // The flag is set before registering and cleared before unregistering, so a second
                // call with the same value does nothing.
                this.receiverRegistered = true;
                registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        }
        else if (this.receiverRegistered)
        {
                this.receiverRegistered = false;
                unregisterReceiver(this.batteryReceiver);
        }
    }
}
