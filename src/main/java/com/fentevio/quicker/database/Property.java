/*
 * Holds one row of the properties table: a name and a string value, with typed getters that parse
 * the value on each read. A null value reads as 0, false or no flag, and non-numeric text makes
 * the int, long and flag getters throw NumberFormatException.
 */
package com.fentevio.quicker.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.data.Record;
import com.fentevio.data.Table;

@Table(name = DatabaseHelper.PROPERTIES, columns = { "_id", "type", DatabaseHelper.NAME, DatabaseHelper.VALUE })
public final class Property extends Record {
	
	// Matches the @Table column list; fromCursor relies on the name being at index 2 and the value
	// at index 3.
	public static final String[] COLUMNS = { "_id", "type", DatabaseHelper.NAME, DatabaseHelper.VALUE };
	
	public String name;
	
	public String value;

	@Override
	public void toValues(ContentValues values) {
		super.toValues(values);
		values.put(DatabaseHelper.NAME, name);
		values.put(DatabaseHelper.VALUE, value);
	}

	@Override
	public void fromCursor(Cursor cursor) {
		name = cursor.getString(2);
		value = cursor.getString(3);
	}
	
	public int getIntValue() {
		return (value == null) ? 0 : Integer.parseInt(value);
	}
	
	public long getLongValue() {
		return (value == null) ? 0 : Long.parseLong(value);
	}
	
	// Boolean.parseBoolean is true only for "true" in any case, so a stored "1" reads as false.
	public boolean getBooleanValue() {
		return (value == null) ? false : Boolean.parseBoolean(value);
	}
	
	public String getValue() {
		return value;
	}
	
	// Parses the value as an int and tests the bits; for example, value "6" with flag 4 gives 6 &
	// 4 = 4, which is above 0, so the result is true.
	public boolean hasFlag(int flag) {
		return value == null ? false : ((Integer.parseInt(value) & flag) > 0);
	}

	@Override
	public String toString() {
		return "Property name=" + name + ", value=" + value;
	}

}
