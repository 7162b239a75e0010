/*
 * Drives the app in Robolectric tests the way a user and the system would: it launches the
 * launcher activity, runs lifecycles, drains loopers, sends touches, keys and list clicks, hands
 * activity results back, and reads tiles off a screen. Nearly every action ends in settle or a
 * short idle of the main looper, so posted work and animations have run before the caller asserts.
 * describe and collect turn a screen into text lines that tests compare or print.
 */
package com.fentevio.quicker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.support.WidgetType;
import com.fentevio.quicker.views.CheckableRelativeLayout;
import com.fentevio.quicker.views.ScreenView;
import com.fentevio.quicker.views.WorkspaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a launcher does and lets its task queue finish.
 */
public final class AppRun {

	private AppRun() {
	}

	/** Resolves MAIN/LAUNCHER from the manifest and runs that activity up to resumed. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A user starts it with a tap, so the window opens in touch mode and no tile takes focus.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The first match is used, so the call throws if the manifest has no launcher activity.
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
		Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = show(Robolectric.buildActivity(type, intent));
		// Settling lets the work posted during create and resume finish before tests read views.
		settle();
		return controller;
	}

	/**
	 * Runs an activity's lifecycle up to a focused window, or only its creation when it finishes in
	 * onCreate, as the system does.
	 */
	public static ActivityController<? extends Activity> show(ActivityController<? extends Activity> controller) {
		controller.create();
		// An activity that finishes in onCreate stops after creation here, as a forwarding
		// launcher does in dialog mode.
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
		}
		return controller;
	}

	/** Runs the background task queue and the main looper, animations included, until idle. */
	public static void settle() {
		// Four rounds let work that one looper posts to another still run. Each round moves the
		// main clock half a second, drains every live background looper, then drains the main
		// looper again.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// The main looper is handled around this inner loop, and loopers of finished
				// threads are skipped.
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
					shadowOf(looper).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Draws the window frame by frame for a second, as the display does, so scrolls finish. */
	public static void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The canvas matches the laid-out window, and createBitmap throws if that size is zero.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms cover about 960 ms. Drawing each frame keeps scrolls that advance
		// during draw moving.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
		settle();
	}

	/** Sends one touch event to the window at (x, y) inside view. */
	public static void touch(Activity activity, View view, int action, float x, float y) {
		int[] origin = new int[2];
		view.getLocationInWindow(origin);
		long now = SystemClock.uptimeMillis();
		// Window coordinates are the view's window origin plus the offset. For example, origin (0,
		// 120) with (20, 300) gives (20, 420). Down time and event time are the same.
		MotionEvent event = MotionEvent.obtain(now, now, action, origin[0] + x, origin[1] + y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		// 10 ms between events lets work posted by the touch run and spaces out successive moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Presses the centre of view until the long press fires. */
	public static void longPress(Activity activity, View view) {
		touch(activity, view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		// Waiting 50 ms past the long-press timeout makes the posted long-press check fire. The
		// finger stays down so dropOn can move and release it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
	}

	/** Drags the item being held to (x, y) inside target and lets it go there. */
	public static void dropOn(Activity activity, View target, float x, float y) {
		// Three moves at the target give drag handling several events there before the release.
		for (int step = 0; step < 3; step++) {
			touch(activity, target, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(activity, target, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	/** The centre of a cell of a 3-column screen, in the screen's coordinates. */
	public static float[] cellCentre(ScreenView screen, int rows, int location) {
		float width = screen.getWidth() / 3f;
		float height = screen.getHeight() / (float) rows;
		// Cells are width/3 by height/rows, and locations count row by row. On a 360 by 400 screen
		// with 4 rows, location 7 is column 7 % 3 = 1 and row 7 / 3 = 2, which gives (1.5 × 120,
		// 2.5 × 100) = (180, 250).
		return new float[] { (location % 3 + 0.5f) * width, (location / 3 + 0.5f) * height };
	}

	/** Clicks the widget type in the picker's list, as a user does. */
	public static void pick(Activity picker, int type) {
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				if (((WidgetType) adapter.getChild(group, child)).typeId == type) {
					// A child only gets a flat list position once its group is expanded, and the
					// click must use that flat position.
					list.expandGroup(group);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
					list.performItemClick(null, flat, child);
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		// Reached only when no group holds the type.
		throw new AssertionError("type " + type + " not offered");
	}

	/** Presses and releases the back key. */
	public static void back(Activity activity) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(down);
		// Not taken by the app: a device's onBackPressed ends in the activity's finish(), which
		// Robolectric's shadow of onBackPressed skips.
		if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
			activity.finish();
		}
		settle();
	}

	/** Clicks the row of a preference in the settings list. */
	public static Preference clickPreference(PreferenceActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		// Rows are matched by identity in the root adapter, and the position also serves as the id
		// argument.
		ListAdapter rows = activity.getPreferenceScreen().getRootAdapter();
		for (int position = 0; position < rows.getCount(); position++) {
			if (rows.getItem(position) == preference) {
				activity.getListView().performItemClick(null, position, position);
				settle();
				return preference;
			}
		}
		throw new AssertionError(key + " not listed");
	}

	/** Starts the activity that from started for a result, as the system does. */
	public static Activity follow(Activity from) throws Exception {
		// peek leaves the request queued, so returnTo can still take it later.
		Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity started = show(Robolectric.buildActivity(type, next)).get();
		settle();
		return started;
	}

	/** Hands the result of a finished activity back to the one that started it. */
	public static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		// get removes the request that follow only peeked, then the caller receives the finished
		// activity's result code and data.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	/** The last tile of a widget type on a screen. */
	public static View tile(ScreenView screen, int type) {
		// Searching from the end returns the tile of that type added last.
		for (int i = screen.getChildCount() - 1; i >= 0; i--) {
			// Every child must carry its Widget as the tag, or the cast fails.
			if (((Widget) screen.getChildAt(i).getTag()).type == type) {
				return screen.getChildAt(i);
			}
		}
		throw new AssertionError("no tile of type " + type);
	}

	public static ScreenView currentScreen(Activity activity) {
		WorkspaceView workspace = (WorkspaceView) activity.findViewById(R.id.container);
		// The workspace's current screen id picks the page being shown.
		return workspace.getScreenViewById(workspace.getCurrentScreenId());
	}

	/** One line per tile: its widget type and name, toggle state and the texts it shows. */
	public static List<String> describe(ScreenView screen) {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < screen.getChildCount(); i++) {
			View tile = screen.getChildAt(i);
			int type = ((Widget) tile.getTag()).type;
			StringBuilder line = new StringBuilder("type ").append(type);
			// The label is taken from the widget type list entry with the same id. A type with no
			// entry gets no label.
			for (Object known : IconUtils.loadWidgetTypes(screen.getResources())) {
				if (((WidgetType) known).typeId == type) {
					line.append(' ').append(screen.getResources().getString(((WidgetType) known).labelResId));
				}
			}
			collect(tile, line);
			lines.add(line.toString());
		}
		return lines;
	}

	private static void collect(View view, StringBuilder line) {
		// A hidden or gone view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A checkable layout adds its state, and its children are still walked below, so their
		// texts follow the [on] or [off] mark.
		if (view instanceof CheckableRelativeLayout) {
			line.append(((CheckableRelativeLayout) view).isChecked() ? " [on]" : " [off]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), line);
			}
		}
	}
}
