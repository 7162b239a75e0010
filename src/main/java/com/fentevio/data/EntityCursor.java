/*
 * Wraps a query cursor and turns its current row into a Record, taking the id from column 0 and,
 * when a factory is set, the class choice from the int in column 1.
 */
package com.fentevio.data;

import android.database.Cursor;

public final class EntityCursor {
	
	private final Cursor cursor;
	private final EntityFactory factory;
	private final Class type;
	
	/**
	 * With a null factory, type needs a no-argument constructor.
	 */
	public EntityCursor(Cursor cursor, EntityFactory factory, Class type) {
		this.cursor = cursor;
		this.factory = factory;
		this.type = type;
	}
	
	public final Cursor getCursor() {
		return cursor;
	}
	
	/**
	 * Reads only the row the cursor points at; the caller moves the cursor.
	 */
	public final Record readEntity() {
		Record record = null;
		try {
			if (factory == null)
				record = (Record) type.newInstance();
			else
				record = (Record) factory.create(cursor.getInt(1));
			record.id = cursor.getLong(0);
			record.fromCursor(cursor);
			
			return record;
		} catch (Exception exception) {
			throw new IllegalArgumentException(exception);
		}
	}		

}
