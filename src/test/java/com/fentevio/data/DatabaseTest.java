/*
 * Checks the app's SQLite layer on the seeded database: the default workspace with its screens and
 * widgets, insert then update and delete of a record, refusal of a record with no table, and the
 * SQL script runner. Every test goes through the helper the application holds, so the seed is
 * whatever the app's own database creation wrote.
 */
package com.fentevio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.database.DatabaseHelper;
import com.fentevio.quicker.database.Property;
import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.database.Workspace;
import com.fentevio.quicker.tiles.IntDataRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * The helper belongs to the application, so app code in the same test sees what is written
	 * here.
	 */
	private final DatabaseHelper db = ((Quicker) RuntimeEnvironment.getApplication()).getDatabase();

	@Test
	public void seedHoldsOneDefaultWorkspaceWithItsScreensAndWidgets() {
		// The workspace id is stored as text in the "workspace" property.
		long id = Long.parseLong(db.findPropertyByName("workspace").value);
		Workspace workspace = db.getWorkspace(id);
		assertEquals(3, workspace.totalScreens);
		// -1 means no screen has been remembered yet.
		assertEquals(-1, workspace.currentScreen);

		Screen[] screens = db.getScreensForWorkspace(id);
		assertEquals(772, screens[2].size);
		Widget[] widgets = db.getWidgetsForScreen(screens[0].id);
		assertEquals(6, widgets.length);
		// Type 12 takes its value from the sixth attribute.
		IntDataRow memory = (IntDataRow) widgets[2];
		assertEquals(0, memory.value);
		assertEquals(2, memory.location);
		// A row widget gets the row accessor of its type.
		assertEquals(5, widgets[5].accessorType);
		assertEquals("0", db.findPropertyByName("flags").value);
	}

	@Test
	public void saveInsertsThenUpdatesAndDeleteResetsTheId() {
		Property property = new Property();
		property.name = "test";
		property.value = "1";
		db.saveItem(property);
		// The first saveItem assigns the id. The second save must keep it and change the value in
		// place, so the save is an update, not a second row.
		long id = property.id;
		property.value = "2";
		db.saveItem(property);
		assertEquals(id, property.id);
		assertEquals("2", db.findPropertyByName("test").value);

		// deleteItem returns the id it removed and sets the record's id back to -1.
		assertEquals(id, db.deleteItem(property));
		assertEquals(-1, property.id);
		assertNull(db.findPropertyByName("test"));
		// Once the row is gone, load by id finds nothing.
		assertNull(db.load(Property.class, id, null, null));
	}

	@Test
	public void saveOfARecordWithoutTableFails() {
		Record record = new Record() {
			@Override
			public void fromCursor(Cursor cursor) {
			}
		};
		try {
			// An anonymous Record names no table, so save must throw IllegalArgumentException.
			// Reaching fail() means it did not.
			Database.save(record, new ContentValues(), db.getWritableDatabase());
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void runScriptJoinsLinesAndSkipsComments() {
		// A null path gives an empty in-memory database that is separate from the app's file.
		SQLiteDatabase sql = SQLiteDatabase.create(null);
		db.runScript("create.sql", sql);
		Cursor cursor = sql.rawQuery("SELECT name FROM properties ORDER BY _id", null);
		try {
			// Two property rows and the expected last name show that the script's statements ran
			// whole.
			assertEquals(2, cursor.getCount());
			cursor.moveToLast();
			assertEquals("shortcut", cursor.getString(0));
		} finally {
			cursor.close();
		}
	}
}
