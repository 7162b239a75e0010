/*
 * Maps the common columns of a widgets row: the owning screen, location, horizontal span and
 * accessor type, with the type fixed by the constructor. Columns data1 to data6 appear in the
 * table definition but are neither written nor read here.
 */
package com.fentevio.quicker.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.data.Record;
import com.fentevio.data.Table;

@Table(name = "widgets", columns = { "_id", "type", "screen_id",
		"location", "hspan", "accessor_type",
		"data1", "data2", "data3", "data4", "data5", "data6"})
public class Widget extends Record {
	
	static final String TAG_NAME = "widget";
	
	public int accessorType;
	  
	public long screenId;

	public int location;
	
	public int hspan;

	// The type is set only here; HowtoSwitch, for example, builds a Widget(16) in memory without
	// loading it.
	public Widget(int type) {
		this.type = type;
	}

	@Override
	public void toValues(ContentValues values) {
		super.toValues(values);
		values.put("screen_id", screenId);
		values.put("location", location);
		values.put("hspan", hspan);
		values.put("accessor_type", accessorType);
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// Reads columns 2 to 5 by index, so this order must keep matching the @Table column list;
		// _id and type are not read here.
		screenId = cursor.getLong(2);
		location = cursor.getInt(3);
		hspan = cursor.getInt(4);
		accessorType = cursor.getInt(5);
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder(128);
		buffer.append(this.getClass().getSimpleName()).append('@').append(hashCode());
		buffer.append(": id=").append(id).append(", screenId=").append(screenId);
		buffer.append(", location=").append(location).append(", cellHSpan=").append(hspan);
		return buffer.toString();
	}
	
}
