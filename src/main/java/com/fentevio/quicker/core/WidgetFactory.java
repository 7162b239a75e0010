/*
 * Turns an integer widget type id into the objects a widget needs: a stored Widget model, an
 * accessor kind, a ScreenItem cell, a PageController tile and an optional configuration activity.
 * buildModel creates the model through newModel and stores the accessor kind that toStateCode
 * derives from the type and span. createAccessor later switches on that stored kind, or on the
 * narrow default, to build the cell. createHandler builds the tile for the same type, and
 * getWidgetActivity picks an activity when one applies. getAvailableWidgets filters the resource
 * list of types down to what the device supports, and create exposes newModel through
 * EntityFactory.
 */
package com.fentevio.quicker.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.fentevio.data.EntityFactory;
import com.fentevio.quicker.cell.BatteryCell;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ClockCell;
import com.fentevio.quicker.cell.HowtoCell;
import com.fentevio.quicker.cell.IndicatorCell;
import com.fentevio.quicker.cell.SliderCell;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.support.WidgetType;
import com.fentevio.quicker.tiles.AirplaneModeSwitch;
import com.fentevio.quicker.tiles.AppCacheItem;
import com.fentevio.quicker.tiles.AppCacheTile;
import com.fentevio.quicker.tiles.AppItem;
import com.fentevio.quicker.tiles.AppShortcutTile;
import com.fentevio.quicker.tiles.AutoRotateTile;
import com.fentevio.quicker.tiles.AutoSyncTile;
import com.fentevio.quicker.tiles.BatteryTile;
import com.fentevio.quicker.tiles.BluetoothTile;
import com.fentevio.quicker.tiles.BrightnessTile;
import com.fentevio.quicker.tiles.CallSettings;
import com.fentevio.quicker.tiles.CallSettingsTile;
import com.fentevio.quicker.tiles.ClockSettings;
import com.fentevio.quicker.tiles.ClockTile;
import com.fentevio.quicker.tiles.FlashlightSettings;
import com.fentevio.quicker.tiles.FlashlightTile;
import com.fentevio.quicker.tiles.HotspotTile;
import com.fentevio.quicker.tiles.HowtoSwitch;
import com.fentevio.quicker.tiles.IntDataRow;
import com.fentevio.quicker.tiles.LocationSwitch;
import com.fentevio.quicker.tiles.LockSwitch;
import com.fentevio.quicker.tiles.MemorySwitch;
import com.fentevio.quicker.tiles.MobileDataSettingToggle;
import com.fentevio.quicker.tiles.MobileDataToggle;
import com.fentevio.quicker.tiles.NfcToggle;
import com.fentevio.quicker.tiles.RingerModeToggle;
import com.fentevio.quicker.tiles.ScreenTimeoutToggle;
import com.fentevio.quicker.tiles.ShortcutItem;
import com.fentevio.quicker.tiles.ShortcutTile;
import com.fentevio.quicker.tiles.VolumeItem;
import com.fentevio.quicker.tiles.VolumeTile;
import com.fentevio.quicker.tiles.WifiTile;
import com.fentevio.quicker.tiles.WimaxTile;
import com.fentevio.quicker.ui.AppsWidgetActivity;
import com.fentevio.quicker.ui.CallSettingsWidgetActivity;
import com.fentevio.quicker.ui.ClockWidgetActivity;
import com.fentevio.quicker.ui.FlashlightWidgetActivity;
import com.fentevio.quicker.ui.HotspotWidgetActivity;
import com.fentevio.quicker.ui.MemoryWidgetActivity;
import com.fentevio.quicker.ui.VolumeWidgetActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every method is static apart from create, and the only state is the singleton. A type id must be
 * handled consistently across toStateCode, createHandler, newModel, getWidgetActivity and
 * hasStateToggle. toStateCode and createHandler throw IllegalArgumentException for an unknown id,
 * getWidgetActivity returns null, hasStateToggle returns false and newModel falls back to a plain
 * Widget.
 */
public final class WidgetFactory implements EntityFactory {
   /**
    * Created eagerly and returned by getInstance; it holds no fields, so sharing it is stateless.
    */
   private static final WidgetFactory INSTANCE = new WidgetFactory();

   // maps a widget type and its width to the accessor kind used by createAccessor
   public static int toStateCode(int type, boolean wide) {
      // The default 2 survives only for a wide widget whose case leaves it alone, and
      // createAccessor turns 2 into a ToggleRowCell. For example, type 3 gives 2 when wide and 0
      // (ToggleCell) when narrow.
      int code = 2;
      switch(type) {
      case 1:
         // Type 1 is built by createHandler as a BrightnessTile; wide gives 3 (SliderCell) and
         // narrow gives 1 (ButtonCell).
         code = wide?3:1;
         break;
      case 2:
         if(!wide) {
            code = 1;
         }
         break;
      case 3:
         if(!wide) {
            code = 0;
         }
         break;
      case 4:
         if(!wide) {
            code = 0;
         }
         break;
      case 5:
         if(!wide) {
            code = 1;
         }
         break;
      case 6:
         // These types get the same code whatever their span, so a wide widget of this type still
         // gets a ToggleCell.
         code = 0;
         break;
      case 7:
         code = 0;
         break;
      case 8:
         if(!wide) {
            code = 0;
         }
         break;
      case 9:
         code = wide?3:1;
         break;
      case 10:
         code = 0;
         break;
      case 11:
         code = 1;
         break;
      case 12:
         // Kind 4 becomes an IndicatorCell regardless of width; type 23 shares it.
         code = 4;
         break;
      case 13:
         // Kind 6 is used only here and becomes a BatteryCell.
         code = 6;
         break;
      case 14:
         code = 1;
         break;
      case 15:
         code = 0;
         break;
      case 16:
         // Kind 5 is used only by a wide type 16 and becomes a HowtoCell; narrow falls back to 1.
         code = wide?5:1;
         break;
      case 17:
         if(!wide) {
            code = 0;
         }
         break;
      case 18:
         code = 1;
         break;
      case 19:
         if(!wide) {
            code = 0;
         }
         break;
      case 20:
         code = 1;
         break;
      case 21:
         // Kind 7 is used only here and becomes a ClockCell.
         code = 7;
         break;
      case 22:
         code = 1;
         break;
      case 23:
         code = 4;
         break;
      case 24:
         code = 0;
         break;
      default:
         // Ids outside 1 to 24 end here, so buildModel also throws for them after newModel has
         // already created a plain Widget.
         throw new IllegalArgumentException("unsupported widget, type: " + type);
      }

      return code;
   }

   public static Widget buildModel(int type, int location, int hspan, long screenId) {
      // accessorType is derived from the span. For example, type 9 with hspan 2 stores 3
      // (SliderCell), and with hspan 1 it stores 1 (ButtonCell).
      Widget model = newModel(type);
      model.location = location;
      model.hspan = hspan;
      model.screenId = screenId;
      model.accessorType = toStateCode(type, hspan > 1);
      return model;
   }

   public static ScreenItem createAccessor(Widget widget, boolean useDefault) {
      ScreenItem accessor;
      // useDefault ignores the stored kind and takes the narrow code for the type. Narrow codes
      // are only 0, 1, 4, 6 or 7, so this path never builds a ToggleRowCell, SliderCell or
      // HowtoCell.
      switch(useDefault?toStateCode(widget.type, false):widget.accessorType) {
      case 0:
         accessor = new ToggleCell(widget);
         break;
      case 1:
         accessor = new ButtonCell(widget);
         break;
      case 2:
         accessor = new ToggleRowCell(widget);
         break;
      case 3:
         accessor = new SliderCell(widget);
         break;
      case 4:
         accessor = new IndicatorCell(widget);
         break;
      case 5:
         accessor = new HowtoCell(widget);
         break;
      case 6:
         accessor = new BatteryCell(widget);
         break;
      case 7:
         accessor = new ClockCell(widget);
         break;
      default:
         // The message reports the stored accessorType even when useDefault chose the code.
         throw new IllegalArgumentException("unsupported accessor: " + widget.accessorType);
      }

      return accessor;
   }

   public static PageController createHandler(int type, Activity activity) {
      PageController handler;
      // Uses the same type ids as toStateCode; each type gets a new tile bound to the given
      // activity.
      switch(type) {
      case 1:
         handler = new BrightnessTile(activity);
         break;
      case 2:
         handler = new RingerModeToggle(activity);
         break;
      case 3:
         handler = new AutoRotateTile(activity);
         break;
      case 4:
         handler = new BluetoothTile(activity);
         break;
      case 5:
         handler = new ScreenTimeoutToggle(activity);
         break;
      case 6:
         handler = new LocationSwitch(activity);
         break;
      case 7:
         // Mobile data uses MobileDataSettingToggle on Froyo or later and MobileDataToggle on
         // older releases.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            handler = new MobileDataSettingToggle(activity);
         } else {
            handler = new MobileDataToggle(activity);
         }
         break;
      case 8:
         handler = new WifiTile(activity);
         break;
      case 9:
         handler = new VolumeTile(activity);
         break;
      case 10:
         handler = new AirplaneModeSwitch(activity);
         break;
      case 11:
         handler = new LockSwitch(activity);
         break;
      case 12:
         handler = new MemorySwitch(activity);
         break;
      case 13:
         handler = new BatteryTile(activity);
         break;
      case 14:
         handler = new FlashlightTile(activity);
         break;
      case 15:
         handler = new HotspotTile(activity);
         break;
      case 16:
         handler = new HowtoSwitch(activity);
         break;
      case 17:
         handler = new AutoSyncTile(activity);
         break;
      case 18:
         handler = new AppShortcutTile(activity);
         break;
      case 19:
         handler = new WimaxTile(activity);
         break;
      case 20:
         handler = new ShortcutTile(activity);
         break;
      case 21:
         handler = new ClockTile(activity);
         break;
      case 22:
         handler = new CallSettingsTile(activity);
         break;
      case 23:
         handler = new AppCacheTile(activity);
         break;
      case 24:
         handler = new NfcToggle(activity);
         break;
      default:
         throw new IllegalArgumentException("unsupported handler: " + type);
      }

      return handler;
   }

   public static final WidgetFactory getInstance() {
      return INSTANCE;
   }

   public static Class getWidgetActivity(int type, int accessorType, Context context) {
      Class activityClass;
      // Returns null when the type has no extra screen or the device lacks what that screen needs.
      switch(type) {
      case 9:
         // Only the wide volume widget (kind 3, the SliderCell) gets the volume activity; a narrow
         // one gets null.
         if(accessorType == 3) {
            activityClass = VolumeWidgetActivity.class;
         } else {
            activityClass = null;
         }
         break;
      case 12:
         activityClass = MemoryWidgetActivity.class;
         break;
      case 14:
         activityClass = FlashlightWidgetActivity.class;
         break;
      case 15:
         activityClass = HotspotWidgetActivity.class;
         break;
      case 18:
         activityClass = AppsWidgetActivity.class;
         break;
      case 21:
         // The clock activity is offered only when findClockIntent finds a clock intent on this
         // device.
         if(ClockWidgetActivity.findClockIntent(context) != null) {
            activityClass = ClockWidgetActivity.class;
         } else {
            activityClass = null;
         }
         break;
      case 22:
         // Both phone call-option activities must be installed; if either is missing, no activity
         // is returned.
         boolean callOptionsAvailable = IconUtils.isActivityInstalled(context, "com.android.phone", "com.android.phone.GsmUmtsCallForwardOptions") && IconUtils.isActivityInstalled(context, "com.android.phone", "com.android.phone.GsmUmtsAdditionalCallOptions");
         if(callOptionsAvailable) {
            activityClass = CallSettingsWidgetActivity.class;
         } else {
            activityClass = null;
         }
         break;
      default:
         activityClass = null;
      }

      return activityClass;
   }

   // drops widget types the current device cannot support
   public static WidgetType[] getAvailableWidgets(Context context) {
      // Types are removed in place through the iterator, which avoids a
      // ConcurrentModificationException while looping over the list.
      ArrayList types = IconUtils.loadWidgetTypes(context.getResources());
      Iterator iterator = types.iterator();

      while(iterator.hasNext()) {
         WidgetType widgetType = (WidgetType)iterator.next();
         switch(widgetType.typeId) {
         case 19:
            boolean wimaxSupported;
            // WiMAX stays only on Froyo or later and only when Build.MODEL exactly matches one of
            // the four listed model strings; otherwise the type is removed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               wimaxSupported = Build.MODEL.equals("PC36100") || Build.MODEL.equals("PG06100") || Build.MODEL.equals("PG86100") || Build.MODEL.equals("HTC_X515E");
            } else {
               wimaxSupported = false;
            }

            if(!wimaxSupported) {
               iterator.remove();
            }
            break;
         case 22:
            // Needs both the telephony feature and the phone app's CallFeaturesSetting activity.
            boolean callSettingsSupported = context.getPackageManager().hasSystemFeature("android.hardware.telephony") && IconUtils.isActivityInstalled(context, "com.android.phone", "com.android.phone.CallFeaturesSetting");
            if(!callSettingsSupported) {
               iterator.remove();
            }
            break;
         case 24:
            boolean nfcSupported = context.getPackageManager().hasSystemFeature("android.hardware.nfc");
            if(!nfcSupported) {
               iterator.remove();
            }
            break;
         }
      }

      // Types with no case in the switch are always kept.
      return (WidgetType[])types.toArray(new WidgetType[types.size()]);
   }

   public static boolean hasStateToggle(int type) {
      boolean toggle;
      // The explicit false cases fall through to default, so any unknown id also returns false.
      switch(type) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 8:
      case 9:
      case 16:
      case 17:
      case 19:
         toggle = true;
         break;
      case 6:
      case 7:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 18:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      default:
         toggle = false;
      }

      return toggle;
   }

   private static Widget newModel(int type) {
      Widget model;
      // Types with extra settings get a model subclass; every other type becomes a plain Widget
      // carrying its type id.
      switch(type) {
      case 9:
         model = new VolumeItem();
         break;
      case 12:
         model = new IntDataRow();
         break;
      case 14:
         model = new FlashlightSettings();
         break;
      case 18:
         model = new AppItem();
         break;
      case 20:
         model = new ShortcutItem();
         break;
      case 21:
         model = new ClockSettings();
         break;
      case 22:
         model = new CallSettings();
         break;
      case 23:
         model = new AppCacheItem();
         break;
      default:
         model = new Widget(type);
      }

      return model;
   }

   @Override
   public final Object create(int type) {
      // Same result as newModel, so models built through the interface match those from buildModel
      // before their placement fields are set.
      return newModel(type);
   }
}
