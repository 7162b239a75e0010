/*
 * Application object that builds the database helper and the task queue lazily, and keeps a cache
 * mapping names to Property objects. The cache is filled from the database on the first getEntry
 * call. Typed setters change the cached Property and hand it to the task queue as a
 * RegistrationTask. Getters read only the cache and fall back to a default when a name is absent.
 * Loading the cache also copies bits of "flags", a "dimmer" bit and the "background" value into
 * static fields, which later setters do not update. close drops the helper and the cache, so the
 * next access reloads everything.
 */
package com.fentevio.quicker;

import android.app.Application;
import android.os.Handler;

import com.fentevio.quicker.database.DatabaseHelper;
import com.fentevio.quicker.database.Property;
import com.fentevio.quicker.device.VolumeHelper;
import com.fentevio.quicker.prefs.ScreenDimmerPreference;
import com.fentevio.quicker.tasks.RegistrationTask;
import com.fentevio.quicker.tasks.TaskQueue;

import java.util.HashMap;

public class Quicker extends Application {

	/** Values cached when the properties are first loaded */
	public static boolean showLabels;
	public static boolean quickShortcuts;
	public static boolean showBackButton;
	public static boolean dimmerEnabled;
	public static int backgroundValue;

	/** Map of loaded properties */
	private HashMap cache;
	
	/** Handle to DB */
	private DatabaseHelper database;

	/** Main handler */
	private Handler handler = new Handler();

	/** Task queue */
	private TaskQueue store;
	
	/**
	 * Synchronized access to local store
	 */	
	public final synchronized TaskQueue getStore() {
		if (store == null) {
			store = new TaskQueue(this);
		}
		return store;
	}
	
	public final synchronized DatabaseHelper getDatabase() {
		if (database == null) {
			database = new DatabaseHelper(this);
		}
		return database;
	}	

	public final void setBoolean(String name, boolean value) {
		Property prop = getEntry(name, true);
		prop.value = String.valueOf(value);
		getStore().submit(new RegistrationTask(prop));
	}
	
	public final boolean getBoolean(String name) {
		Property prop = getEntry(name, false);
		return prop != null ? prop.getBooleanValue() : false;
	}
	
	public final void setInt(String name, int value) {
		Property prop = getEntry(name, true);
		prop.value = String.valueOf(value);
		getStore().submit(new RegistrationTask(prop));
	}	
	
	public final int getInt(String name, int defaultValue) {
		Property prop = getEntry(name, false);
		return prop != null ? prop.getIntValue() : defaultValue;
	}	
	
	public final long getLong(String name) {
		Property prop = getEntry(name, false);
		return prop != null ? prop.getLongValue() : 0;
	}	
	
	public final boolean hasFlag(String name, int flag) {
		Property prop = getEntry(name, false);
		return prop != null ? prop.hasFlag(flag) : false;
	}
	
	public final void setFlag(String name, int flag, boolean value) {
		Property prop = getEntry(name, true);

		// The flags are kept as a decimal string. Setting flag 128 on "6" gives "134", and
		// clearing flag 4 from "6" gives "2". An entry with no value starts from 0.
		int flags;
		if (prop.value == null) {
			flags = 0;
		} else {
			flags = Integer.parseInt(prop.value);
		}

		if (value) {
			flags |= flag;
		} else {
			flags &= ~flag;
		}

		prop.value = String.valueOf(flags);

		getStore().submit(new RegistrationTask(prop));
	}	
	
	public final Handler getHandler() {
		return handler;
	}

	public final void setVolumesLinked(boolean value) {
		setFlag("flags", 128, value);
	}
	
	public final boolean isVolumesLinked() {
		return hasFlag("flags", 128);
	}	
	
	public final synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		if (cache != null) {
			cache.clear();
			cache = null;
		}
	}

	/**
	 * Returns the property, loading all properties on first access.
	 * Creates a new entry if requested and none exists.
	 */
	public final synchronized Property getEntry(String name, boolean create) {
		HashMap cache = this.cache;
		if (cache == null) {
			cache = new HashMap();
			this.cache = cache;
			getDatabase().loadProperties(cache, null);
			
			// Bits 2, 4 and 64 of "flags" drive the static switches. The getInt call below
			// re-enters getEntry without reloading, because the cache field is already set and the
			// lock is reentrant.
			Property flags = (Property) cache.get("flags");
			showLabels = flags.hasFlag(2);
			quickShortcuts = flags.hasFlag(4);
			showBackButton = flags.hasFlag(64);
			dimmerEnabled = ScreenDimmerPreference.hasFlagBit(getInt("dimmer", 0), 256);
			
			Property property = (Property) cache.get("background");
			backgroundValue = property == null ? 0 : property.getIntValue();
		}

		Property prop = (Property) cache.get(name);
		// A requested entry is added to the cache with a null value; it reaches the task queue
		// only when a setter submits it.
		if (prop == null && create) {
			prop = new Property();
			prop.name = name;
			cache.put(name, prop);
		}
		return prop;
	}
	
	public final int repairVolumeAliasing() {
		// The stored value keeps the SDK level in its low byte, so VolumeHelper returns it
		// unchanged until the SDK changes; only a changed value is saved.
		int flags = getInt("vol_aliasing", 0);
		int trial = VolumeHelper.repairVolumeAliasing(this, flags);
		if (flags != trial) {
			setInt("vol_aliasing", trial);
		}
		return trial;
	}

}
