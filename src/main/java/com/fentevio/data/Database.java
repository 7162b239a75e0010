/*
 * Persists annotated Record objects in SQLite and runs asset SQL scripts for a database whose name
 * the subclass supplies. Each record's table name and column list come from its Table annotation,
 * found through Record.findTable. A record's id decides the path: -1 means not stored, so save
 * inserts, and delete sets the id back to -1.
 */
package com.fentevio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class Database extends SQLiteOpenHelper {

	private static final int	DB_VERSION	= 5;

	protected final Context		context;

	public Database(Context context, String name) {
		super(context, name, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * values is a scratch buffer that toValues fills and the finally empties, so one instance can
	 * be reused across records. Any failure, including a class with no Table annotation, surfaces
	 * as IllegalArgumentException.
	 */
	public static void save(Record record, ContentValues values, SQLiteDatabase db) {
		record.toValues(values);
		try {
			Table table = Record.findTable(record.getClass());
			long id = record.id;
			// db.insert returns the new row id, or -1 when the insert fails, so a failed insert
			// leaves the record still unsaved.
			if (id == -1L)
				record.id = db.insert(table.name(), null, values);
			else
				db.update(table.name(), values, "_id = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		} finally {
			values.clear();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		runScript("create.sql", db);
	}

	public final long delete(Record record, SQLiteDatabase db) {
		if (db == null)
			db = getWritableDatabase();

		long id = record.id;
		Table table = Record.findTable(record.getClass());
		db.delete(table.name(), "_id=?", new String[] { String.valueOf(record.id) });
		// With the id back at -1, a later save inserts the record as a new row; the old id is
		// returned.
		record.id = -1;
		return id;
	}

	/**
	 * Returns null when no row has this id. The first listed column must hold the row id and, when
	 * a factory is given, the second must hold the int it uses to choose the class.
	 */
	public final Object load(Class type, long id, EntityFactory factory, SQLiteDatabase db) {
		if (db == null)
			db = getReadableDatabase();

		Record record = null;
		Cursor cursor = null;
		Table table = Record.findTable(type);

		try {
			cursor = db.query(table.name(), table.columns(), "_id=?", new String[] { String.valueOf(id) },
					null, null, null);
			if (cursor.moveToFirst()) {
				if (factory == null) {
					try {
						record = (Record) type.newInstance();
					} catch (Exception e) {
						throw new IllegalArgumentException(e);
					}
				} else
					record = (Record) factory.create(cursor.getInt(1));

				record.id = cursor.getLong(0);
				record.fromCursor(cursor);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return record;
	}

	/**
	 * Runs an SQL script from the assets. Lines starting with "--" are skipped,
	 * a statement ends with ";;".
	 */
	public final void runScript(String name, SQLiteDatabase db) {
		try {
			InputStream input = context.getAssets().open(name);
			try {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(input));
				String line = reader.readLine();
				while (line != null) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("--")) {
						builder.append(' ').append(line);
						if (line.endsWith(";;")) {
							// Drops one of the two closing semicolons, so "CREATE TABLE t (a);;"
							// runs as "CREATE TABLE t (a);". Earlier lines are joined with single
							// spaces, and text after the last ";;" never runs.
							builder.setLength(builder.length() - 1);
							db.execSQL(builder.toString().trim());
							builder.setLength(0);
						}
					}
					line = reader.readLine();
				}
			} finally {
				if (input != null)
					input.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
