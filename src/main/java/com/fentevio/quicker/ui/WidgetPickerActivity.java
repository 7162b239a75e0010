/*
 * Lets the user pick a widget type and carries it through to a saved model. onChildClick records
 * the chosen type; when the caller allows a span above 1 and the type has a state toggle, a dialog
 * asks for row or column and its answer sets takeRow. proceed then does one of three things: it
 * saves a default model at once, opens the type's configuration activity with the caller's extras
 * plus widgetType and takeRow, or, for type 20, runs the system shortcut picker. onActivityResult
 * passes the configuration result through or builds a ShortcutItem from the created shortcut.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.WidgetFactory;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.support.WidgetType;
import com.fentevio.quicker.tiles.ShortcutItem;
import com.fentevio.quicker.views.WidgetKindAdapter;

public class WidgetPickerActivity extends Activity
    implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
  /**
   * The request codes tell the three activity results apart in onActivityResult.
   */
  private static final int DIALOG_ROW_OR_COLUMN = 1;
  private static final int REQUEST_CODE_CONFIGURE = 1;
  private static final int REQUEST_CODE_PICK_SHORTCUT = 2;

  private static final int REQUEST_CODE_CREATE_SHORTCUT = 3;
  /**
   * widgetType and takeRow must survive while external activities run, so onSaveInstanceState
   * stores them and onCreate restores them.
   */
  private int widgetType;

  private boolean takeRow;

  /**
   * A row uses left_location and the caller's maxhspan. Anything else uses touch_location and a
   * span of 1. Missing screen_id or location becomes -1.
   */
  public static Widget buildWidget(int typeId, boolean forRow, Intent callerIntent) {
    long screenId = callerIntent.getLongExtra("screen_id", -1L);
    int location =
        callerIntent.getIntExtra(
            forRow ? "left_location" : "touch_location", -1);

    int maxHspan = 1;
    if (forRow) {
      maxHspan = callerIntent.getIntExtra("maxhspan", 1);
    }

    // Example: a row pick with maxhspan 3 and left_location 4 calls buildModel(typeId, 4, 3,
    // screenId); a single-cell pick passes touch_location and a span of 1.
    return WidgetFactory.getInstance().buildModel(typeId, location, maxHspan, screenId);
  }

  private void proceed() {
    // Shortcut widgets pick an existing shortcut instead of a config screen
    if (widgetType == 20) {
      Bundle extras = new Bundle();

      // PICK_ACTIVITY with a CREATE_SHORTCUT intent as its extra lists the apps that can create
      // shortcuts; the chosen app comes back as an intent that is started next.
      Intent pickIntent = new Intent("android.intent.action.PICK_ACTIVITY");
      Intent createShortcutIntent = new Intent("android.intent.action.CREATE_SHORTCUT");

      pickIntent.putExtra("android.intent.extra.INTENT", createShortcutIntent);
      pickIntent.putExtra("android.intent.extra.TITLE", getText(R.string.w_shortcuts));
      pickIntent.putExtras(extras);

      startActivityForResult(pickIntent, REQUEST_CODE_PICK_SHORTCUT);
    } else {
      Class configClass =
          WidgetFactory.getWidgetActivity(widgetType, WidgetFactory.toStateCode(widgetType, takeRow), this);
      if (configClass == null) {
        // No configuration screen: the model is built from the caller's extras and saved
        // immediately.
        saveAndFinish(buildWidget(widgetType, takeRow, getIntent()));
      } else {
        Intent intent = new Intent(this, configClass);
        // Copying the caller's extras passes screen_id, the locations and maxhspan on, so the
        // configuration screen can build its model from the same values.
        intent.putExtras(getIntent());
        intent.putExtra("widgetType", widgetType);
        intent.putExtra("takeRow", takeRow);
        startActivityForResult(intent, REQUEST_CODE_CONFIGURE);
      }
    }
  }

  private void saveAndFinish(Widget widget) {
    Quicker quickerApp = (Quicker) getApplication();
    quickerApp.getDatabase().saveItem(widget);

    Intent intent = new Intent();
    intent.putExtra("object_id", widget.id);
    // The direct save also returns widgetType; the configure path returns only object_id.
    intent.putExtra("widgetType", widget.type);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    // Any result other than RESULT_OK is ignored and the picker stays open.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_CONFIGURE:
          {
            // A missing object_id is passed on as 0.
            long objectId = result.getLongExtra("object_id", 0);
            Intent intent = new Intent();
            intent.putExtra("object_id", objectId);
            setResult(RESULT_OK, intent);
            finish();
            return;
          }
        case REQUEST_CODE_PICK_SHORTCUT:
          {
            // The picked result is the chosen app's create-shortcut intent, started to get the
            // shortcut itself.
            startActivityForResult(result, REQUEST_CODE_CREATE_SHORTCUT);
            return;
          }
        case REQUEST_CODE_CREATE_SHORTCUT:
          {
            // These extras are the standard shortcut result: the launch intent, its name and an
            // optional bitmap icon.
            Intent intent = result.getParcelableExtra("android.intent.extra.shortcut.INTENT");
            String name = result.getStringExtra("android.intent.extra.shortcut.NAME");
            Bitmap icon = result.getParcelableExtra("android.intent.extra.shortcut.ICON");

            // Shortcuts are always built with type 20 and not as a row.
            ShortcutItem item = (ShortcutItem) buildWidget(20, false, getIntent());
            item.label = name;
            // The launch intent is stored as a URI string.
            item.intentUri = intent.toURI();

            // Without a bitmap, the icon is recorded by package and resource name; if neither is
            // present, no icon is set.
            if (icon == null) {
              Parcelable iconResource = result.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
              if (iconResource != null && (iconResource instanceof Intent.ShortcutIconResource)) {
                Intent.ShortcutIconResource shortcutIconResource = (Intent.ShortcutIconResource) iconResource;
                item.category = shortcutIconResource.packageName;
                item.iconName = shortcutIconResource.resourceName;
              }
            } else {
              // A bitmap icon is stored converted to grayscale.
              item.setIcon(IconUtils.toGrayscaleDrawable(icon, this).getBitmap());
            }

            saveAndFinish(item);
            return;
          }
      }
    }
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
    ExpandableListAdapter adapter = parent.getExpandableListAdapter();
    WidgetType wt = (WidgetType) ((GroupedListAdapter) adapter).getChild(group, child);
    widgetType = wt.typeId;

    // The row-or-column dialog appears only when the caller allows a span above 1 and the type has
    // a state toggle. Otherwise the widget takes a single cell, whatever an earlier pick chose.
    if (getIntent().getIntExtra("maxhspan", 1) > 1
        && WidgetFactory.hasStateToggle(wt.typeId)) {
      showDialog(DIALOG_ROW_OR_COLUMN);
    } else {
      takeRow = false;
      proceed();
    }

    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(R.style.GrayTheme_WithActionBar);

    // Restores the pick after recreation, for example when an external activity returns to a
    // recreated picker.
    if (savedInstanceState != null) {
      widgetType = savedInstanceState.getInt("widgetType");
      takeRow = savedInstanceState.getBoolean("takeRow");
    }

    setContentView(R.layout.activity_widget_picker);
    IconUtils.setActivityTitle(this);

    GroupedListAdapter adapter = new GroupedListAdapter(getLayoutInflater());
    // The available widgets are grouped, and a child click yields a WidgetType.
    adapter.setItems(WidgetFactory.getAvailableWidgets(this));
    ExpandableListView listView = (ExpandableListView) findViewById(R.id.list);
    listView.setAdapter(adapter);
    listView.setOnChildClickListener(this);
  }

  @Override
  public Dialog onCreateDialog(int code) {
    switch (code) {
      case DIALOG_ROW_OR_COLUMN:
        ListAdapter adapter = new WidgetKindAdapter(this);

        Dialog dialog = new Dialog(this, R.style.GrayTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog cancels it, leaving the type picked but nothing saved.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.activity_simple_list);

        ListView list = (ListView) dialog.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
        return dialog;
    }
    // Dialog codes other than DIALOG_ROW_OR_COLUMN return null.
    return null;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // Position 1 in the kind list means row; any other position means a single cell.
    takeRow = (position == 1);
    dismissDialog(DIALOG_ROW_OR_COLUMN);

    proceed();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("widgetType", widgetType);
    outState.putBoolean("takeRow", takeRow);
  }
}
