/*
 * Exercises the main workspace through gestures and menus, and checks both the views and what the
 * database holds afterwards. It covers paging by arrows and swipe, adding widgets through the
 * picker, moving tiles within a screen or to the next one, deleting through the drop zone, dialog
 * mode, and the settings round trip. Every test starts from the seed. The helpers reread the
 * workspace, screens and widgets on each call, so they see what the app saved.
 */
package com.fentevio.quicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.database.Workspace;
import com.fentevio.quicker.ui.DialogSwitchesActivity;
import com.fentevio.quicker.ui.PreferencesActivity;
import com.fentevio.quicker.ui.SwitchesActivity;
import com.fentevio.quicker.views.ScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {

	private Quicker app() {
		return (Quicker) RuntimeEnvironment.getApplication();
	}

	private Screen[] screens() {
		Quicker app = app();
		return app.getDatabase().getScreensForWorkspace(app.getLong("workspace"));
	}

	private Workspace workspace() {
		Quicker app = app();
		return app.getDatabase().getWorkspace(app.getLong("workspace"));
	}

	@Test
	public void arrowsAndSwipePageAndTheRememberedScreenReopens() throws Exception {
		Workspace stored = workspace();
		// Storing index 1 as the remembered screen makes the launch open the middle screen with
		// both arrows shown.
		stored.currentScreen = 1;
		app().getDatabase().saveItem(stored);
		SwitchesActivity activity = (SwitchesActivity) AppRun.launch().get();
		View left = activity.findViewById(R.id.left);
		View right = activity.findViewById(R.id.right);
		assertEquals(View.VISIBLE, left.getVisibility());

		right.performClick();
		AppRun.frames(activity);
		// The last screen has no page to its right, so its arrow hides and index 2 is saved.
		assertEquals(View.GONE, right.getVisibility());
		assertEquals(2, workspace().currentScreen);

		// A swipe to the right goes back one screen.
		View container = activity.findViewById(R.id.container);
		AppRun.touch(activity, container, android.view.MotionEvent.ACTION_DOWN, 20, 300);
		// Steps of 20 px from x 20 to 300 make one 280 px rightward drag.
		for (int x = 40; x <= 300; x += 20) {
			AppRun.touch(activity, container, android.view.MotionEvent.ACTION_MOVE, x, 300);
		}
		AppRun.touch(activity, container, android.view.MotionEvent.ACTION_UP, 300, 300);
		AppRun.frames(activity);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(1, workspace().currentScreen);

		right.performClick();
		AppRun.frames(activity);
		// The page reached by the last click is remembered, so a fresh launch reopens on screen
		// index 2.
		SwitchesActivity again = (SwitchesActivity) AppRun.launch().get();
		assertEquals(screens()[2].id, AppRun.currentScreen(again).getPageInfo().id);
	}

	private Widget[] widgetsOf(int screen) {
		return app().getDatabase().getWidgetsForScreen(screens()[screen].id);
	}

	private SwitchesActivity onFirstScreen() throws Exception {
		SwitchesActivity activity = (SwitchesActivity) AppRun.launch().get();
		// Launch opens the middle screen, and one left arrow plus the frames bring up the first
		// screen.
		activity.findViewById(R.id.left).performClick();
		AppRun.frames(activity);
		return activity;
	}

	@Test
	public void longPressOnAnEmptyCellAddsTheChosenWidgetThere() throws Exception {
		SwitchesActivity activity = onFirstScreen();
		ScreenView screen = AppRun.currentScreen(activity);
		// With 4 rows and 3 columns, cell 6 is row 2, column 0.
		float[] cell = AppRun.cellCentre(screen, 4, 6);
		AppRun.touch(activity, screen, android.view.MotionEvent.ACTION_DOWN, cell[0], cell[1]);
		// The press is held for a second, past the long-press timeout, before it is released.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppRun.touch(activity, screen, android.view.MotionEvent.ACTION_UP, cell[0], cell[1]);

		Activity picker = AppRun.follow(activity);
		// left_location carries the pressed cell to the picker.
		assertEquals(6, picker.getIntent().getIntExtra("left_location", -1));
		// The row is free, so volume is offered as a cell or a row; the row's setup screen is left.
		AppRun.pick(picker, 9);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
		Activity setup = AppRun.follow(picker);
		// Finishing without setting a result gives RESULT_CANCELED, so the row is dropped and the
		// picker is still there for the next choice.
		setup.finish();
		AppRun.returnTo(picker, setup);
		// GPS has no row form.
		AppRun.pick(picker, 6);
		AppRun.returnTo(activity, picker);

		// The first screen's six seeded tiles plus the new one make seven. GPS fills one cell at
		// the pressed location.
		assertEquals(7, screen.getChildCount());
		Widget added = widgetsOf(0)[6];
		assertEquals(6, added.type);
		assertEquals(6, added.location);
		assertEquals(1, added.hspan);
		// A fresh launch reads the tile back from the database.
		assertEquals(7, AppRun.currentScreen(onFirstScreen()).getChildCount());
	}

	@Test
	public void menuAddsARowThroughTheSetupScreenOrToastsWhenFull() throws Exception {
		SwitchesActivity activity = (SwitchesActivity) AppRun.launch().get();
		shadowOf(activity).clickMenuItem(R.id.menu_add_widget);
		// The middle screen is full, so the menu only shows a toast and starts nothing.
		assertEquals(activity.getString(R.string.no_space_for_widget), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());

		activity.findViewById(R.id.right).performClick();
		AppRun.frames(activity);
		shadowOf(activity).clickMenuItem(R.id.menu_add_widget);
		Activity picker = AppRun.follow(activity);
		// The last screen has a free full row, so widgets up to three cells wide are allowed.
		assertEquals(3, picker.getIntent().getIntExtra("maxhspan", 1));
		// Volume has a cell and a row form; the row form has a setup screen.
		AppRun.pick(picker, 9);
		ListView kinds = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		kinds.performItemClick(null, 1, 1);
		Activity setup = AppRun.follow(picker);
		// button1 confirms the setup, so the row is added.
		setup.findViewById(R.id.button1).performClick();
		AppRun.returnTo(picker, setup);
		AppRun.returnTo(activity, picker);

		Widget row = widgetsOf(2)[3];
		assertEquals(9, row.type);
		assertEquals(3, row.hspan);
		// Location 9 is row 9 / 3 = 3, column 0, the start of a full row.
		assertEquals(9, row.location);
		assertEquals(4, AppRun.currentScreen(activity).getChildCount());
	}

	@Test
	public void dragMovesATileAndATakenCellPutsItBack() throws Exception {
		SwitchesActivity activity = onFirstScreen();
		ScreenView screen = AppRun.currentScreen(activity);
		View battery = screen.getChildAt(0);
		AppRun.longPress(activity, battery);
		float[] taken = AppRun.cellCentre(screen, 4, 1);
		AppRun.dropOn(activity, screen, taken[0], taken[1]);
		// Cell 1 is taken, so the drop is refused and the tile stays at location 0.
		assertEquals(0, widgetsOf(0)[0].location);

		AppRun.longPress(activity, battery);
		float[] free = AppRun.cellCentre(screen, 4, 7);
		AppRun.dropOn(activity, screen, free[0], free[1]);
		// Cell 7 is free, so the move is saved.
		assertEquals(7, widgetsOf(0)[0].location);
		ScreenView reopened = AppRun.currentScreen(onFirstScreen());
		// The reopened screen's layout params carry the saved location, which shows it is loaded
		// back.
		assertEquals(7, ((ScreenView.LayoutParams) reopened.getChildAt(0).getLayoutParams()).location);
	}

	@Test
	public void dragToTheEdgeMovesATileToTheNextScreen() throws Exception {
		SwitchesActivity activity = (SwitchesActivity) AppRun.launch().get();
		ScreenView middle = AppRun.currentScreen(activity);
		View wifi = middle.getChildAt(0);
		long id = ((Widget) wifi.getTag()).id;
		// A press that moves away from the tile is no long press on this screen either.
		float x = wifi.getWidth() / 2f;
		AppRun.touch(activity, wifi, android.view.MotionEvent.ACTION_DOWN, x, wifi.getHeight() / 2f);
		AppRun.touch(activity, wifi, android.view.MotionEvent.ACTION_MOVE, x, wifi.getHeight());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A drag would show the delete zone, so it must stay gone after a second of holding.
		assertEquals(View.GONE, activity.findViewById(R.id.delete_zone).getVisibility());
		AppRun.touch(activity, wifi, android.view.MotionEvent.ACTION_UP, x, wifi.getHeight());
		AppRun.longPress(activity, wifi);
		View container = activity.findViewById(R.id.container);
		// Holding the tile at the container's right edge for the frames pages to the next screen.
		AppRun.touch(activity, container, android.view.MotionEvent.ACTION_MOVE, container.getWidth() - 2, 100);
		AppRun.touch(activity, container, android.view.MotionEvent.ACTION_MOVE, container.getWidth() - 1, 100);
		AppRun.frames(activity);
		ScreenView last = AppRun.currentScreen(activity);
		assertEquals(screens()[2].id, last.getPageInfo().id);
		float[] cell = AppRun.cellCentre(last, 4, 9);
		// The cell is measured on the last screen but dropped against the container.
		AppRun.dropOn(activity, container, cell[0], cell[1]);

		// The middle screen loses one of its 12 tiles, and the widget's stored screen becomes the
		// last one.
		assertEquals(11, middle.getChildCount());
		assertEquals(4, last.getChildCount());
		Widget moved = app().getDatabase().getWidget(id);
		assertEquals(screens()[2].id, moved.screenId);
		assertEquals(9, moved.location);
	}

	@Test
	public void dropOnTheDeleteZoneRemovesTheTileAndItsRow() throws Exception {
		SwitchesActivity activity = onFirstScreen();
		ScreenView screen = AppRun.currentScreen(activity);
		long id = ((Widget) screen.getChildAt(0).getTag()).id;
		AppRun.longPress(activity, screen.getChildAt(0));
		View deleteZone = activity.findViewById(R.id.delete_zone);
		// The delete zone shows only while a tile is held.
		assertEquals(View.VISIBLE, deleteZone.getVisibility());
		AppRun.dropOn(activity, deleteZone, deleteZone.getWidth() / 2f, deleteZone.getHeight() / 2f);

		// Six seeded tiles minus one, and the widget's row is gone too.
		assertEquals(5, screen.getChildCount());
		assertNull(app().getDatabase().getWidget(id));
		assertEquals(View.GONE, deleteZone.getVisibility());
	}

	@Test
	public void dialogModeShowsTheWorkspaceAsAPanel() throws Exception {
		app().setFlag("flags", 1, true);
		// Settling writes the flag before the launch reads it.
		AppRun.settle();
		Activity launcher = AppRun.launch().get();
		assertTrue(launcher.isFinishing());
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DialogSwitchesActivity.class.getName(), next.getComponent().getClassName());
		// The launcher finished in onCreate after starting DialogSwitchesActivity, so the dialog
		// is built from the intent it started.
		Activity dialog = AppRun.show(Robolectric.buildActivity(DialogSwitchesActivity.class, next)).get();
		AppRun.settle();
		assertEquals(12, AppRun.currentScreen(dialog).getChildCount());
	}

	@Test
	public void settingsOpenFromTheMenuAndAChangeRebuildsTheWorkspace() throws Exception {
		SwitchesActivity activity = (SwitchesActivity) AppRun.launch().get();
		shadowOf(activity).clickMenuItem(R.id.menu_prefs);
		Activity prefs = AppRun.follow(activity);
		assertTrue(prefs instanceof PreferencesActivity);
		AppRun.clickPreference((PreferencesActivity) prefs, "show_labels");
		AppRun.back(prefs);
		// Leaving settings hands its result back to the workspace.
		AppRun.returnTo(activity, prefs);

		// After the change, the workspace finishes and starts a new SwitchesActivity.
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(SwitchesActivity.class.getName(), restart.getComponent().getClassName());
	}
}
