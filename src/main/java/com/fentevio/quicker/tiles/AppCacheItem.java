/*
 * Persists one widget's cached percentage and size text alongside the base widget fields: toValues
 * writes them as data1 and data2, and fromCursor reads them back from columns 6 and 7 after the
 * base fields.
 */
package com.fentevio.quicker.tiles;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.quicker.database.Widget;

public final class AppCacheItem extends Widget {
	public String percent;
	public String sizeText;

	public AppCacheItem() {
		super(23);
	}

	@Override
	public final void toValues(final ContentValues values) {
		super.toValues(values);
		values.put("data1", percent);
		values.put("data2", sizeText);
	}

	@Override
	public final void fromCursor(final Cursor cursor) {
		super.fromCursor(cursor);
		this.percent = cursor.getString(6);
		this.sizeText = cursor.getString(7);
	}
}
