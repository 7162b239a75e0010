/*
 * Stores one app shortcut's label, package name and activity class name with the base widget
 * fields, written as data1 to data3 and read back from cursor columns 6 to 8 in that same order.
 */
package com.fentevio.quicker.tiles;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.quicker.database.Widget;

public class AppItem extends Widget {
	public String label;
	public String packageName;
	public String className;

	public AppItem() {
		super(18);
	}

	@Override
	public final void toValues(final ContentValues values) {
		super.toValues(values);
		values.put("data1", label);
		values.put("data2", packageName);
		values.put("data3", className);
	}

	@Override
	public final void fromCursor(final Cursor cursor) {
		super.fromCursor(cursor);
		label = cursor.getString(6);
		packageName = cursor.getString(7);
		className = cursor.getString(8);
	}
}
