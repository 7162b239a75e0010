package com.fentevio.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Base for stored rows; id is the row "_id", and -1 means not stored yet.
 */
public abstract class Record {

	public long	id;

	public int	type;

	public Record() {
		// A new record has no row, so save() inserts it.
		id = -1L;
	}

	/**
	 * Walks up the class hierarchy until a {@link Table} annotation is found; null when none has one.
	 */
	public static Table findTable(Class type) {
		Table table = (Table) type.getAnnotation(Table.class);
		while (table == null && type != null) {
			type = type.getSuperclass();
			if (type != null)
				table = (Table) type.getAnnotation(Table.class);
		}
		return table;
	}

	public abstract void fromCursor(Cursor cursor);

	public void toValues(ContentValues values) {
		// An unsaved record leaves "_id" out so the database assigns it on insert.
		if (id > -1L)
			values.put("_id", id);

		values.put("type", type);
	}

}
