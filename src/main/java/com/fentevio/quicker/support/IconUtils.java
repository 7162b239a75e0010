/*
 * Static helpers for icons, resources, backups and launching. Tile icons are drawn to a bitmap by
 * drawableToBitmap, capped at 128 px per side. toGrayscaleDrawable then shrinks them to at most 48
 * dp and removes their colour. loadActivityIcon chains these two steps, and so does
 * loadShortcutIcon when no icon data is stored. Other helpers read the widget_types XML into
 * WidgetType records, fill a BackupState from external storage, check for an installed activity,
 * read resource id arrays and build the intent that opens SwitchesActivity. The clock typeface is
 * kept in a static field once it is loaded.
 */
package com.fentevio.quicker.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.tiles.AppItem;
import com.fentevio.quicker.tiles.ShortcutItem;
import com.fentevio.quicker.ui.SwitchesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public final class IconUtils {
  private static Typeface clockTypeface;

  /**
   * Uses the drawable's minimum size as the bitmap size, clamped to 128 per side. A 192x96
   * drawable becomes 128x96 and is drawn scaled into those bounds, not cropped.
   */
  public static final Bitmap drawableToBitmap(Drawable drawable) {
    int width = drawable.getMinimumWidth();
    int height = drawable.getMinimumHeight();
    final int max = 128;
    if( width > max ) {
      width = max;
    }
    if( height > max ) {
      height = max;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }
  /**
   * Created from the bundled font asset on the first call and returned from the static field
   * afterwards.
   */
  public static final Typeface getClockTypeface(Context context) {
    if( clockTypeface == null ) {
      AssetManager assets = context.getAssets();
      clockTypeface = Typeface.createFromAsset(assets, "fonts/Clockopia.ttf");
    }
    return clockTypeface;
  }

  public static final BitmapDrawable toGrayscaleDrawable(Bitmap bitmap, Context context) {
    BitmapDrawable drawable;
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float maxSize = metrics.density * 48.0F;
    // Only the width is measured, and the later crop takes a bitmapSize square, so the bitmap must
    // be at least as tall as it is wide.
    int bitmapSize = bitmap.getWidth();
    float requiredSize = bitmapSize / metrics.density;
    // scale down icons wider than 48 dp
    if( requiredSize > 48.0F ) {
      // With density 2.0, a 128 px bitmap is 64 dp, over 48, so the scale is 96/128 = 0.75 and the
      // result is 96 px. A 90 px bitmap is 45 dp and is kept as is.
      float scale = maxSize / bitmapSize;
      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);
      Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmapSize, bitmapSize, matrix, true);
      drawable = new BitmapDrawable(scaled);
    } else {
      drawable = new BitmapDrawable(context.getResources(), bitmap);
    }
    final ColorMatrix colorMatrix = new ColorMatrix();
    // Saturation 0 leaves only luminance. The filter is applied when the drawable is drawn, and
    // the bitmap pixels are not changed.
    colorMatrix.setSaturation(0);
    final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
    drawable.setColorFilter(filter);
    return drawable;
  }

  /**
   * Stored icon data wins and is returned just as loadIcon gives it, without grayscale. Otherwise
   * the icon is looked up by name in the resources of the package named in category. A failure
   * there is logged and null is returned.
   */
  public static final Drawable loadShortcutIcon(ShortcutItem item, Context context) {
    Drawable icon = null;
    if( item.iconData != null ) {
      icon = item.loadIcon(context);
    } else {
      if( item.category != null && item.iconName != null ) {
        try {
          PackageManager manager = context.getPackageManager();
          Resources resources = manager.getResourcesForApplication(item.category);
          // With null type and package, getIdentifier needs a fully qualified name such as
          // package:type/entry. It returns 0 when nothing matches, and getDrawable(0) then throws,
          // which lands in the catch.
          int id = resources.getIdentifier(item.iconName, null, null);
          icon = resources.getDrawable(id);
          icon = toGrayscaleDrawable(drawableToBitmap(icon), context);
        } catch( Exception e ) {
          Log.e("bwx.quicker", "cannot get icon", e);
        }
      }
    }
    return icon;
  }

  /**
   * Resolves the icon of the exact activity given by packageName and className. Returns null when
   * that activity cannot be found.
   */
  public static final Drawable loadActivityIcon(AppItem item, Context context) {
    PackageManager manager = context.getPackageManager();
    Intent intent = new Intent();
    intent.setClassName(item.packageName, item.className);
    Drawable icon = null;
    try {
      icon = manager.getActivityIcon(intent);
      icon = toGrayscaleDrawable(drawableToBitmap(icon), context);
    } catch( PackageManager.NameNotFoundException e ) {
      // nothing
    }
    return icon;
  }

  /**
   * Walks every parser event and turns each widget-type start tag into a WidgetType. Attributes
   * are read by position, not by name: 0 is the type id, 1 to 3 are the label, description and
   * icon resources, and an optional fifth sets extraResId. A parse error is logged, and the
   * entries read so far are returned.
   */
  public static final ArrayList loadWidgetTypes(Resources resources) {
    ArrayList list = new ArrayList();
    XmlResourceParser parser = resources.getXml(R.xml.widget_types);
    try {
      while( parser.getEventType() != XmlResourceParser.END_DOCUMENT ) {
        if( parser.getEventType() == XmlResourceParser.START_TAG &&"widget-type".equals(parser.getName()) ) {
          WidgetType wt = new WidgetType();
          wt.typeId = parser.getAttributeIntValue(0, 0);
          wt.labelResId = parser.getAttributeResourceValue(1, 0);
          wt.descriptionResId = parser.getAttributeResourceValue(2, 0);
          wt.iconResId = parser.getAttributeResourceValue(3, 0);
          if( parser.getAttributeCount() > 4 ) {
            wt.extraResId = parser.getAttributeResourceValue(4, 0);
          }
          list.add(wt);
        }
        parser.next();
      }
    } catch( Exception e ) {
      Log.e("bwx.quicker", "", e);
    } finally {
      // Closes the parser on both the normal and the error path.
      parser.close();
    }
    return list;
  }
  
  public static final void setActivityTitle(Activity activity) {
    // Requires the activity's layout to contain a TextView with id title.
    TextView title = (TextView) activity.findViewById(R.id.title);
    title.setText(activity.getTitle());
  }

  /**
   * Resets the state before checking anything, so stale flags never survive. Sets HAS_BACKUP and
   * the file date when backup.db exists under backups/com.fentevio.quicker/ on external storage.
   */
  public static final void refreshBackupState(BackupState state) {
    state.flags = 0;
    state.backupDate = null;
    String storageState = Environment.getExternalStorageState();
    // Environment.MEDIA_MOUNTED = "mounted"
    // Environment.MEDIA_MOUNTED_READ_ONLY = "mounted_ro"
    if( Environment.MEDIA_MOUNTED.equals(storageState) ) {
      state.flags|= BackupState.EXTERNAL_MOUNTED;
    } else if( Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState) ) {
      state.flags|= BackupState.EXTERNAL_MOUNTED;
      state.flags|= BackupState.READONLY;
    }
    // Both mounted states set EXTERNAL_MOUNTED, so nonzero flags mean some mount is present. The
    // backup file is checked even when storage is read-only.
    if( state.flags > 0 ) {
      final String backups = "backups/com.fentevio.quicker/";
      File file = new File(Environment.getExternalStorageDirectory(), backups + "backup.db");
      if( file.exists() ) {
        state.flags |= BackupState.HAS_BACKUP;
        state.backupDate = new Date(file.lastModified());
      }
    }
  }

  /**
   * A null ActivityInfo and a NameNotFoundException both count as not installed.
   */
  public static final boolean isActivityInstalled(Context context, String packageName, String className) {
    PackageManager manager = context.getPackageManager();
    boolean installed = true;
    try {
      ComponentName component = new ComponentName(packageName, className);
      ActivityInfo info = manager.getActivityInfo(component, 0);
      if( info == null ) {
        installed = false;
      }
    } catch( PackageManager.NameNotFoundException e ) {
      installed = false;
    }
    return installed;
  }

  /**
   * Entries without a resource id come back as 0. The TypedArray is recycled before the ids are
   * returned.
   */
  public static final int[] getResourceIds(Resources resources, int arrayId) {
    TypedArray typedArray = resources.obtainTypedArray(arrayId);
    int length = typedArray.length();
    int[] ids = new int[length];
    for( int i = 0; i < length; ++i ) {
        ids[i] = typedArray.getResourceId(i, 0);
    }
    typedArray.recycle();
    return ids;
  }
  
  /**
   * NEW_TASK allows starting from a context that is not an activity, such as the status
   * notifications' pending intents.
   */
  public static final Intent createLauncherIntent(Context context) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    intent.setClass(context, SwitchesActivity.class);
    return intent;
  }

}
