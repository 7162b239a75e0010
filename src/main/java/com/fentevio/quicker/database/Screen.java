/*
 * Maps one row of the screens table, linking it to its workspace and packing the grid dimensions
 * into a single int.
 */
package com.fentevio.quicker.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.data.Record;
import com.fentevio.data.Table;

@Table(name = "screens", columns = { "_id", "type", "workspace_id", "size" })
public class Screen extends Record {

	static final String TAG_NAME = "screen";
	
	public long workspaceId;
	
	// The low byte holds the column count and the next byte the row count; for example, 0x0405
	// gives 5 columns and 4 rows.
	public int size;

	public int getColumns() {
		return (size & 0xFF);
	}
	
	public int getRows() {
		return ((size & 0xFF00) >> 8);
	}
	
	@Override
	public void toValues(ContentValues values) {
		super.toValues(values);
		values.put("workspace_id", workspaceId);
		values.put("size", size);
	}

	@Override
	public void fromCursor(Cursor cursor) {
		workspaceId = cursor.getLong(2);
		size = cursor.getInt(3);
	}

}
