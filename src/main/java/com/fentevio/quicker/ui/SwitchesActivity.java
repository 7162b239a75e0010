/*
 * Builds the main screen: a paged workspace of screens loaded from the database, each filled with
 * items by queued tasks, plus arrow indicators, a drag layer with a delete zone, and an options
 * menu. In dialog mode it hands off to DialogSwitchesActivity instead of building anything. Item
 * add and remove callbacks write straight to the database, and page changes update the workspace's
 * current screen through a RegistrationTask. Child activities are told apart by request code: 1
 * for the widget picker, 2 for preferences and 3 for backup restore. Results from 2 and 3 can
 * rebuild the whole activity by restarting it.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.ControllerManager;
import com.fentevio.quicker.database.DatabaseHelper;
import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.database.Workspace;
import com.fentevio.quicker.prefs.WorkspaceScreensPreference;
import com.fentevio.quicker.tasks.ExternalBackupCheckTask;
import com.fentevio.quicker.tasks.ItemTask;
import com.fentevio.quicker.tasks.RegistrationTask;
import com.fentevio.quicker.tasks.ScreenItemsTask;
import com.fentevio.quicker.tasks.TaskQueue;
import com.fentevio.quicker.views.CellInfo;
import com.fentevio.quicker.views.DeleteZone;
import com.fentevio.quicker.views.DragLayer;
import com.fentevio.quicker.views.ItemListener;
import com.fentevio.quicker.views.ScreenView;
import com.fentevio.quicker.views.WorkspaceView;

public class SwitchesActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
		ItemListener {

	/**
	 * Holds the item controllers for the workspace view; item tasks and dialogs go through it.
	 */
	private ControllerManager workspaceController;
	private WorkspaceView workspaceView;
	/**
	 * Index of the page last shown; saved in onSaveInstanceState and read back in onCreate.
	 */
	private int currentScreen;
	private ImageView leftArrow;
	private ImageView rightArrow;
	protected boolean orientationFixed;
	/**
	 * One CellInfo reused across long clicks and refilled each time by applyCellInfo.
	 */
	private CellInfo pendingLocation;
	private DragLayer dragLayer;
	private Quicker application;

	/** Launches a widget picker to add items to the workspace */
	private void startWidgetPicker(long screenId, CellInfo location) {
		final Intent intent = new Intent(this, WidgetPickerActivity.class);
		intent.putExtra("screen_id", screenId);
		intent.putExtra("left_location", location.leftLocation);
		intent.putExtra("touch_location", location.touchLocation);
		// The picker may span several rows only when the cell allows adding a row; otherwise the
		// span limit is 1.
		intent.putExtra("maxhspan", location.canAddRow ? location.rowSpan : 1);
		startActivityForResult(intent, 1);
	}

	private void restartActivity() {
		// Finishing and starting a new instance rebuilds the whole layout from the current
		// settings and database contents.
		finish();
		Intent intent = new Intent(this, SwitchesActivity.class);
		startActivity(intent);
	}

	protected void setupLayout() {
		// A value of 0 means no custom background. The wallpaper is shown only when this is 0 and
		// dialog mode is off.
		if (Quicker.backgroundValue > 0) {
			getWindow().setBackgroundDrawableResource(ChangeBackgroundActivity.getBackgroundResource(Quicker.backgroundValue));
		}
		setContentView(R.layout.activity_switches);
	}

	@Override
	public final void onIndexChanged(int where) {
		// The arrows hint at how many pages lie each way. With three screens, page 0 shows only a
		// right two-dot arrow, page 1 shows one-dot arrows on both sides, and page 2 shows only a
		// left two-dot arrow; other indices leave the arrows as they are.
		final int totalScreens = workspaceView.getLayoutInfo().totalScreens;
		if (totalScreens == 1) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		} else if (totalScreens == 2) {
			if (where == 0) {
				leftArrow.setVisibility(View.GONE);
				rightArrow.setImageResource(R.drawable.ic_dot_1_right);
				rightArrow.setVisibility(View.VISIBLE);
			} else {
				leftArrow.setImageResource(R.drawable.ic_dot_1_left);
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.GONE);
			}
		} else {
			switch (where) {
			case 0:
				leftArrow.setVisibility(View.GONE);
				rightArrow.setImageResource(R.drawable.ic_dot_2);
				rightArrow.setVisibility(View.VISIBLE);
				break;
			case 1:
				leftArrow.setImageResource(R.drawable.ic_dot_1_left);
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setImageResource(R.drawable.ic_dot_1_right);
				rightArrow.setVisibility(View.VISIBLE);
				break;
			case 2:
				leftArrow.setImageResource(R.drawable.ic_dot_2);
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.GONE);
				break;
			}
		}
		final Workspace workspace = workspaceView.getLayoutInfo();
		// A stored current screen of -1 is left alone and no task is queued. Otherwise the change
		// is saved through a RegistrationTask only when the index really moved.
		if (workspace.currentScreen != -1 && workspace.currentScreen != where) {
			workspace.currentScreen = where;
			application.getStore().submit(new RegistrationTask(workspace));
		}
		currentScreen = where;
	}

	@Override
	public final void onItemAdded(Widget item) {
		// Added and removed items are written straight to the database.
		application.getDatabase().saveItem(item);
	}

	/**
	 * In dialog mode, this instance finishes, DialogSwitchesActivity starts instead, and false is
	 * returned so onCreate skips building the layout.
	 */
	protected boolean initTheme(boolean dialogMode) {
		// The theme is set here because onCreate calls this before super.onCreate and before the
		// content view exists.
		boolean ret = true;
		if (dialogMode) {
			finish();
			startActivity(new Intent(this, DialogSwitchesActivity.class));
			ret = false;
		} else {
			setTheme(R.style.GrayTheme_Switches);
		}
		return ret;
	}

	@Override
	public final void onItemRemoved(Widget item) {
		application.getDatabase().deleteItem(item);
	}

	public final boolean isPortraitAllowed() {
		// True only when the display is rotated 90 or 270 degrees and orientation is not fixed;
		// rotations of 0 and 180 give false.
		boolean landscape = false;
		switch (getWindowManager().getDefaultDisplay().getOrientation()) {
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			landscape = true;
			break;
		default:
			break;
		}
		return landscape && !orientationFixed;
	}

	public final void performHaptic() {
		workspaceView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	}

	public final void openBackupRestore() {
		final Intent intent = new Intent(this, BackupRestoreActivity.class);
		// Opens the backup screen in restore mode under request code 3, whose result may restart
		// this activity.
		intent.putExtra("restore_mode", 1);
		intent.putExtra("title_text", R.string.backup_restore_found);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// An id of 0 or less means the picker returned no usable item; otherwise an
				// ItemTask loads it through the workspace controller.
				final long id = data.getLongExtra("object_id", 0);
				if (id > 0) {
					application.getStore().submit(new ItemTask(id, workspaceController));
				} else {
					Log.e("bwx.quicker", "wrong widget id after creation, id=" + id);
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// Preferences report workspace_changed when a setting that affects the layout
				// changed, and the activity is then rebuilt.
				if (data.getBooleanExtra("workspace_changed", false)) {
					restartActivity();
				}
			}
		} else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.getBooleanExtra("restart", false)) {
					restartActivity();
				} else {
					// Only positive resource ids are shown.
					int resId = data.getIntExtra("message", 0);
					if (resId > 0) {
						Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			workspaceView.moveToPreviousScreen();
			break;
		case R.id.right:
			workspaceView.moveToNextScreen();
			break;
		case R.id.home:
			finish();
		}
	}

	public void onCreate(final Bundle savedInstanceState) {
		application = (Quicker) getApplication();
		// Bit 1 of the stored "flags" value selects dialog mode.
		final boolean dialogMode = application.hasFlag("flags", 1);
		// Runs before super.onCreate so the theme applies to the window; when it returns false,
		// nothing else is built.
		final boolean themed = initTheme(dialogMode);
		super.onCreate(savedInstanceState);
		if (themed) {
			setupLayout();
			final WorkspaceView view = (WorkspaceView) findViewById(R.id.container);
			workspaceView = view;
			view.setListener(this);
			view.setOnLongClickListener(this);
			view.setWallpaperEnabled(!dialogMode && Quicker.backgroundValue == 0);
			final ControllerManager controllers = new ControllerManager(this, view);
			workspaceController = controllers;
			leftArrow = (ImageView) findViewById(R.id.left);
			leftArrow.setOnClickListener(this);
			rightArrow = (ImageView) findViewById(R.id.right);
			rightArrow.setOnClickListener(this);
			dragLayer = (DragLayer) findViewById(R.id.drag_layer);
			dragLayer.setDeleteZone((DeleteZone) findViewById(R.id.delete_zone));
			dragLayer.setDragController(view);
			final ImageView home = (ImageView) findViewById(R.id.home);
			home.setVisibility(Quicker.showBackButton ? View.VISIBLE : View.GONE);
			home.setOnClickListener(this);
			dragLayer.setDragIcon(home);
			final DatabaseHelper database = application.getDatabase();
			// The same stored workspace id drives both the workspace record and its screens.
			final long workspaceId = application.getLong("workspace");
			final Workspace workspace = database.getWorkspace(workspaceId);
			final Screen[] screens = database.getScreensForWorkspace(workspaceId);
			view.bindScreens(workspace, screens, controllers);
			final TaskQueue store = application.getStore();
			final LayoutInflater inflater = getLayoutInflater();
			final int totalScreens = workspace.totalScreens;
			// With orientation fixed, screens are laid out as if the display were unrotated.
			int rotation = Surface.ROTATION_0;
			if (!orientationFixed) {
				rotation = getWindowManager().getDefaultDisplay().getOrientation();
			}
			// Expects screens to hold at least totalScreens entries. Each page is inflated, wired
			// for long clicks and drag, and filled later by its own ScreenItemsTask.
			for (int i = 0; i < totalScreens; i++) {
				final Screen screen = screens[i];
				final ScreenView screenView = (ScreenView) inflater.inflate(R.layout.screen_layout, view, false);
				view.addView(screenView);
				screenView.setOnLongClickListener(this);
				screenView.setDragListener(view);
				screenView.setLayoutMode(screen, rotation);
				store.submit(new ScreenItemsTask(screenView, controllers));
			}
			// The start page comes first from saved instance state, then from the stored current
			// screen, and then, if the result is -1, from a default derived from the screen count.
			int currentScreen = workspace.currentScreen;
			if (savedInstanceState != null) {
				currentScreen = savedInstanceState.getInt("screen_number", currentScreen);
			}
			if (currentScreen == -1) {
				currentScreen = WorkspaceScreensPreference.mapScreenMode(workspace.totalScreens);
			}
			view.setCurrentScreen(currentScreen);
			store.refreshShortcuts();
			// The ready flag is cleared before submitting, so the external backup check runs once
			// per ready state rather than on every creation.
			if (database.ready) {
				database.ready = false;
				store.submit(new ExternalBackupCheckTask(this));
			}
		}
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		// Ids below 0xFF00 carry a controller key in their low byte; id 0x0105, for example, maps
		// to key 5. Other ids yield no dialog.
		if (id < 0xFF00) {
			final int key = id & 0x00FF;
			return workspaceController.getController(key).createDialog();
		}
		return null;
	}

	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.xml.switches_menu, menu);
		return true;
	}

	public boolean onLongClick(final View view) {
		// Long clicks on anything other than a screen are still consumed. The pressed cell is
		// resolved into the reused CellInfo: an empty cell opens the widget picker, and an
		// occupied one starts dragging its view.
		if (view instanceof ScreenView) {
			CellInfo location = pendingLocation;
			if (location == null) {
				location = new CellInfo();
				pendingLocation = location;
			}
			workspaceView.applyCellInfo(location);
			final View v = location.view;
			if (v == null) {
				startWidgetPicker(workspaceView.getCurrentScreenId(), location);
			} else {
				dragLayer.startDrag(v);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean ret;
		switch (item.getItemId()) {
		case R.id.menu_prefs: {
			final Intent i = new Intent(this, PreferencesActivity.class);
			startActivityForResult(i, 2);
			ret = true;
			break;
		}
		case R.id.menu_add_widget: {
			// A null cell means the current page has no free space, so a toast is shown instead of
			// the picker.
			final CellInfo info = workspaceView.getCurrentCellInfo();
			if (info == null) {
				Toast.makeText(SwitchesActivity.this, getString(R.string.no_space_for_widget), Toast.LENGTH_LONG)
						.show();
			} else {
				final long screenId = workspaceView.getCurrentScreenId();
				startWidgetPicker(screenId, info);
			}
			ret = true;
			break;
		}
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onPause() {
		// The controllers are told the screen is hidden before the pause completes, and shown
		// again after resume.
		workspaceController.setShown(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		workspaceController.setShown(true);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the page index so a recreated activity opens on the same page.
		outState.putInt("screen_number", currentScreen);
	}
}
