/*
 * Stores the app's workspaces, screens, widgets and name/value properties in the SQLite database
 * "quicker.db" through the Database base class. On first creation, onCreate walks the
 * R.xml.workspaces resource in document order. Each screen is linked to the most recent workspace
 * tag, and each widget to the most recent screen tag, so the nesting order of the XML decides the
 * parent ids. onUpgrade steps through each version in turn; on the step to version 5 it folds
 * several older per-setting properties into one "flags" bitmask. The remaining methods read rows
 * back into Record subclasses.
 */
package com.fentevio.quicker.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fentevio.data.Database;
import com.fentevio.data.EntityCursor;
import com.fentevio.data.Record;
import com.fentevio.data.Table;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.WidgetFactory;
import com.fentevio.quicker.tiles.IntDataRow;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public final class DatabaseHelper extends Database {

	static final String NAME = "name";
	static final String VALUE = "value";
	static final String PROPERTIES = "properties";
	
	/**
	 * Set to true at the end of onCreate even when the XML import failed, because the catch block
	 * only logs.
	 */
	public boolean ready;
	
	public DatabaseHelper(Context context) {
		super(context, "quicker.db");
	}
	
	/**
	 * Runs the base delete in its own transaction and returns its long result. If delete throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls the change back.
	 */
	public long deleteItem(Record record) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();		
		try {
			long id = delete(record, db);
			db.setTransactionSuccessful();
			return id;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Wraps the base save in a transaction; an exception from save rolls back and propagates to
	 * the caller.
	 */
	public void saveItem(Record record) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		try {
			save(record, values, db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the first properties row whose name matches, or null when there is none; if names
	 * repeat, only the first row the query yields is read.
	 */
	public Property findPropertyByName(String name) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(PROPERTIES, Property.COLUMNS, "name=?", new String[] { name }, null, null, null);
		try {
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}
			final Property property = new Property();
			// Column 0 is "_id"; fromCursor reads only the name and value, so the id has to be
			// copied here.
			property.id = cursor.getLong(0);
			property.fromCursor(cursor);
			return property;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Fills the map with every properties row, keyed by name; a later row with the same name
	 * replaces an earlier one. A null db falls back to the readable database, while onUpgrade
	 * passes the database it was handed.
	 */
	public void loadProperties(HashMap<String, Property> properties, SQLiteDatabase db) {
		if (db == null)
			db = getReadableDatabase();

		Cursor cursor = db.query(PROPERTIES, Property.COLUMNS, null, null, null, null, null);
		try {
			cursor.moveToFirst();			
			while (!cursor.isAfterLast()) {
				final Property property = new Property();
				property.id = cursor.getLong(0);
				property.fromCursor(cursor);
				properties.put(property.name, property);
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		
		final ContentValues values = new ContentValues();
		
		WidgetFactory.getInstance();
		XmlResourceParser parser = context.getResources().getXml(R.xml.workspaces);
		Workspace workspace = null;
		Screen screen = null;
		long defaultWorkspace = -1;
		
		try {
			db.beginTransaction();
			
			// The parser starts at START_DOCUMENT; each pass handles the current event and then
			// advances with next() until END_DOCUMENT.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					final String name = parser.getName();
					if (Workspace.TAG_NAME.equals(name)) {
						workspace = new Workspace();
						// Attributes are read by position, not by name: 0 is the name, 1 is the
						// total screens (default 1), 2 is the current screen (default -1) and 3 is
						// the default flag; workspace.id is read after save and becomes the parent
						// of later screens.
						workspace.name = parser.getAttributeValue(0);
						workspace.totalScreens = parser.getAttributeIntValue(1, 1);
						workspace.currentScreen = parser.getAttributeIntValue(2, -1);
						save(workspace, values, db);
						
						if (parser.getAttributeBooleanValue(3, false)) {
							defaultWorkspace = workspace.id;
						}
					} else if (Screen.TAG_NAME.equals(name)) {
						screen = new Screen();
						// A screen tag that comes before any workspace tag leaves workspace null,
						// so the resulting exception goes to the catch and the whole import rolls
						// back.
						screen.workspaceId = workspace.id;
						screen.size = parser.getAttributeIntValue(0, 0);
						save(screen, values, db);
					} else if (Widget.TAG_NAME.equals(name)) {
						// Widget attributes are also read by position: 0 is the type (default 1),
						// 2 and 3 go to buildModel with the current screen's id, and 5 supplies
						// the value that type 12 rows carry as an IntDataRow.
						final int type = parser.getAttributeIntValue(0, 1);
						final Widget widget = WidgetFactory.buildModel(
					            type, parser.getAttributeIntValue(2, 1),
					            parser.getAttributeIntValue(3, 1), screen.id);
						if (type == 12) {
							IntDataRow row = (IntDataRow)widget;
							row.value = parser.getAttributeIntValue(5, 1);
						}
						save(widget, values, db);
					}
				}
								
				parser.next();
			}

			// The value stays -1 when no workspace set its default attribute to true; if several
			// do, the last one wins.
			if (defaultWorkspace > -1) {
				values.put("name", "workspace");
				values.put("value", defaultWorkspace);
				db.insert(PROPERTIES, null, values);
				values.clear();
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("bwx.dbm", "", e);
		} finally {
			parser.close();
			db.endTransaction();
		}
		
		ready = true;
	}
	
	/**
	 * Sets or clears the bit from the property. A null property leaves flags unchanged.
	 */
	private static int applyFlag(Property property, boolean intType, int flags, int bit) {
		if (property != null) {
			final boolean value = intType ? (property.getIntValue() == 1) : property.getBooleanValue();
			flags = value ? (flags | bit) : (flags & ~bit);
		}
		return flags;
	}
	 
	@Override
	public void onUpgrade(SQLiteDatabase db, int from, int to) {
		
		// Versions are applied one at a time, in order. For example, an upgrade from 3 to 6 runs
		// update4.sql, then the flag merge followed by update5.sql, then update6.sql.
		for (int version = from + 1; version <= to; version++) {
			if (version == 5) {
				HashMap<String, Property> properties = new HashMap<String, Property>();
				loadProperties(properties, db);
				
				// For example, dialog_mode "1" and show_labels "true" with the other properties
				// absent give 0|1 = 1, then 1|2 = 3, which is saved as "3".
				int flags = applyFlag(properties.get("dialog_mode"), true, 0, 1);
				flags = applyFlag(properties.get("show_labels"), false, flags, 2);
				flags = applyFlag(properties.get("quick_shortcuts"), false, flags, 4);
				flags = applyFlag(properties.get("close_on_switch"), false, flags, 8);
				flags = applyFlag(properties.get("vibrate_on_switch"), false, flags, 16);
				flags = applyFlag(properties.get("direct_switch"), false, flags, 32);
				
				Property flag = new Property();
				flag.name = "flags";
				flag.value = String.valueOf(flags);
				save(flag, new ContentValues(), db);
			}
			runScript("update" + version + ".sql", db);
		}
	}

	public Workspace getWorkspace(long workspaceId) {
		return (Workspace)load(Workspace.class, workspaceId, null, getReadableDatabase());
	}
	
	/**
	 * Builds one Screen per matching row in cursor order. The array is sized from getCount, so the
	 * cursor position indexes it directly; a workspace with no screens gives a zero-length array.
	 */
	public Screen[] getScreensForWorkspace(long workspaceId) {
		final SQLiteDatabase db = getReadableDatabase();
		
		final Table table = Record.findTable(Screen.class);
		final Cursor cursor = db.query(table.name(), table.columns(), "workspace_id=?",
				new String[] { String.valueOf(workspaceId) }, null, null, null);

		try {
			final Screen[] screens = new Screen[cursor.getCount()];
	
			cursor.moveToFirst();			
			while (!cursor.isAfterLast()) {
				final Screen screen = new Screen();
				screen.id = cursor.getLong(0);
				screen.fromCursor(cursor);
				screens[cursor.getPosition()] = screen;
				cursor.moveToNext();
			}
			
			return screens;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads the size from the first matching screen row and throws IllegalArgumentException when
	 * the workspace has no screens. The query has no ORDER BY, so with several screens the row it
	 * reads is not fixed.
	 */
	public int getScreenSize(long workspaceId) {
		final SQLiteDatabase db = getReadableDatabase();
		final Cursor cursor = db.rawQuery("select size from screens where workspace_id = ?",
				new String[] { String.valueOf(workspaceId) });

		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				throw new IllegalArgumentException();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public Widget getWidget(long itemId) {
		// Unlike getWorkspace, this passes the WidgetFactory instance to load instead of null.
		return (Widget)load(Widget.class, itemId, WidgetFactory.getInstance(), getReadableDatabase());
	}
	
	public Widget[] getWidgetsForScreen(long screenId) {
		final WidgetFactory factory = WidgetFactory.getInstance();
		final SQLiteDatabase db = getReadableDatabase();
		
		final Table table = Record.findTable(Widget.class);
		final Cursor cursor = db.query(table.name(), table.columns(), "screen_id=?",
				new String[] { String.valueOf(screenId) }, null, null, null);
		
		// readEntity turns the current row of the wrapped cursor into a Widget by way of the
		// factory; the count is read before the try, and the cursor is closed in finally.
		final EntityCursor entityCursor = new EntityCursor(cursor, factory, Widget.class);
		final Cursor realCursor = entityCursor.getCursor();
		final Widget[] items = new Widget[realCursor.getCount()];
		
		try {
			realCursor.moveToFirst();
			while (!realCursor.isAfterLast()) {
				final Widget widget = (Widget)entityCursor.readEntity();
				items[realCursor.getPosition()] = widget;
				realCursor.moveToNext();
			}
		} finally {
			if (realCursor != null) {
				realCursor.close();
			}
		}
		
		return items;
	}

}
