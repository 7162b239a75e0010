/*
 * Widget subclass that adds one integer, written as the data1 content value and read back from
 * cursor column 6.
 */
package com.fentevio.quicker.tiles;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.quicker.database.Widget;

public final class IntDataRow extends Widget {
	public int value;

	public IntDataRow() {
		super(12);
	}

	@Override
	public final void toValues(ContentValues values) {
		super.toValues(values);
		values.put("data1", this.value);
	}

	@Override
	public final void fromCursor(Cursor c) {
		super.fromCursor(c);
		this.value = c.getInt(6);
	}
}
