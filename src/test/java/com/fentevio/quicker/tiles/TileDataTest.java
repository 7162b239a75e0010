/*
 * Robolectric unit tests for tile data without any UI. One test drives BatteryTask.request with
 * battery intents and records the percent and charging flag its callback reports. The other saves
 * AppItem, IntDataRow and ShortcutItem rows through the app's DatabaseHelper and reads them back
 * by id, checking that type-specific fields survive the round trip.
 */
package com.fentevio.quicker.tiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.database.DatabaseHelper;
import com.fentevio.quicker.tasks.BatteryTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileDataTest {

	private final Quicker app = (Quicker) RuntimeEnvironment.getApplication();
	private final DatabaseHelper db = app.getDatabase();
	/**
	 * Last values passed to the battery callback; they are overwritten on each call to battery.
	 */
	private int level;
	private boolean charging;

	/**
	 * Builds a battery-changed intent from the three values and hands it to BatteryTask.request,
	 * whose callback stores the results in the fields.
	 */
	private void battery(int level, int scale, int plugged) {
		BatteryTask.request(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_PLUGGED, plugged), app,
				(percent, plugging) -> {
					this.level = percent;
					this.charging = plugging;
				});
	}

	@Test
	public void batteryPercentComesFromLevelAndScaleAndAFullBatteryIsNotCharging() {
		battery(45, 50, BatteryManager.BATTERY_PLUGGED_USB);
		assertEquals(90, level);
		assertTrue(charging);
		// 50 of 50 gives 100, and a full battery counts as not charging even while plugged in.
		battery(50, 50, BatteryManager.BATTERY_PLUGGED_USB);
		assertEquals(100, level);
		assertFalse(charging);
		// A scale of 0 gives percent 0 and not charging.
		battery(30, 0, 0);
		assertEquals(0, level);
		assertFalse(charging);
	}

	@Test
	public void widgetRowsKeepTheirTypeData() {
		AppItem app = new AppItem();
		app.label = "Notes";
		app.packageName = "org.example.notes";
		app.className = "org.example.notes.Main";
		db.saveItem(app);
		// Rows are read back by the id that saveItem assigned.
		AppItem readApp = (AppItem) db.getWidget(app.id);
		assertEquals("Notes", readApp.label);
		assertEquals("org.example.notes.Main", readApp.className);

		IntDataRow memory = new IntDataRow();
		memory.value = 1;
		db.saveItem(memory);
		assertEquals(1, ((IntDataRow) db.getWidget(memory.id)).value);

		ShortcutItem shortcut = new ShortcutItem();
		shortcut.label = "Call home";
		shortcut.intentUri = "tel:123#Intent;action=android.intent.action.DIAL;end";
		shortcut.setIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		db.saveItem(shortcut);
		ShortcutItem read = (ShortcutItem) db.getWidget(shortcut.id);
		assertEquals(shortcut.intentUri, read.intentUri);
		assertArrayEquals(shortcut.iconData, read.iconData);
		// Once decoded, a later save leaves the stored icon as it is.
		assertNotNull(read.loadIcon(RuntimeEnvironment.getApplication()));
		// After loadIcon has decoded the icon, iconData is cleared and the row is moved to
		// location 4. Saving it then keeps the stored icon bytes unchanged.
		read.iconData = null;
		read.location = 4;
		db.saveItem(read);
		ShortcutItem moved = (ShortcutItem) db.getWidget(shortcut.id);
		assertEquals(4, moved.location);
		assertArrayEquals(shortcut.iconData, moved.iconData);
	}
}
