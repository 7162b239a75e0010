/*
 * Maps one row of the workspaces table to a name, a screen count and the current screen index.
 * DatabaseHelper.onCreate fills these fields from attribute positions 0 to 2 of each workspace
 * tag.
 */
package com.fentevio.quicker.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.data.Record;
import com.fentevio.data.Table;

@Table(name = "workspaces", columns = { "_id", "type", DatabaseHelper.NAME, "total_screens", "current_screen" })
public class Workspace extends Record {
	
	static final String TAG_NAME = "workspace";
	
	public String name;
	
	public int totalScreens;
	
	public int currentScreen;
	
	@Override
	public void toValues(ContentValues values) {
		super.toValues(values);
		values.put(DatabaseHelper.NAME, name);
		values.put("total_screens", totalScreens);
		values.put("current_screen", currentScreen);
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// Indices 2 to 4 follow the @Table column order; the _id in column 0 is not read here.
		name = cursor.getString(2);
		totalScreens = cursor.getInt(3);
		currentScreen = cursor.getInt(4);
	}
	
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer("Workspace: ");
		buffer.append("name=").append(name).append(", totalScreens=").append(totalScreens);
		buffer.append(", currentScreen=").append(currentScreen);
		return buffer.toString();
	}

}
