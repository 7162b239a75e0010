/*
 * Starts the app from its launcher intent and checks the seeded workspace it shows. It then checks
 * that Quicker answers property reads from a cache and that close makes flag-driven statics reload
 * from what was stored.
 */
package com.fentevio.quicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Workspace;
import com.fentevio.quicker.ui.SwitchesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensTheSeededWorkspaceWithItsTiles() throws Exception {
		Activity activity = AppRun.launch().get();
		assertTrue(activity instanceof SwitchesActivity);

		Quicker app = (Quicker) activity.getApplication();
		Workspace workspace = app.getDatabase().getWorkspace(app.getLong("workspace"));
		Screen[] screens = app.getDatabase().getScreensForWorkspace(workspace.id);
		assertEquals(3, screens.length);

		// No remembered screen: three screens open on the middle one.
		List<String> tiles = AppRun.describe(AppRun.currentScreen(activity));
		// These tile count and first type are what the seed places on the middle screen.
		assertEquals(12, tiles.size());
		assertTrue(tiles.get(0), tiles.get(0).startsWith("type 8"));
		assertEquals(screens[1].id, AppRun.currentScreen(activity).getPageInfo().id);
	}

	@Test
	public void propertiesAreCachedAndFlagsReloadAfterClose() {
		Quicker app = (Quicker) RuntimeEnvironment.getApplication();
		// The seeded flags have bit 2 clear, and a missing key returns the default given.
		assertFalse(app.hasFlag("flags", 2));
		assertEquals(7, app.getInt("missing", 7));

		// Setting 2 | 4 and then clearing 4 must leave only bit 2.
		app.setFlag("flags", 2 | 4, true);
		app.setFlag("flags", 4, false);
		app.setInt("dimmer", 256 | 125);
		// The cache answers before the queued write lands.
		assertTrue(app.hasFlag("flags", 2));
		assertFalse(app.hasFlag("flags", 4));

		// Settling lets the queued writes reach the database before close, so the values read
		// afterwards come from storage.
		AppRun.settle();
		app.close();
		// showLabels is cleared by hand, so reading true afterwards proves the reload set it
		// again.
		Quicker.showLabels = false;
		assertEquals(2, app.getInt("flags", 0));
		assertTrue(Quicker.showLabels);
		assertFalse(Quicker.quickShortcuts);
		assertTrue(Quicker.dimmerEnabled);
	}
}
