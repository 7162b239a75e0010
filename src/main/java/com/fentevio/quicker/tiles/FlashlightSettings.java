/*
 * Flashlight tile record whose mode is saved to column data1 and read from cursor index 6 after
 * the base fields; 1 selects the LED flashlight, anything else the screen one.
 */
package com.fentevio.quicker.tiles;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.quicker.database.Widget;

public final class FlashlightSettings extends Widget {
    public int mode;

    public FlashlightSettings() {
        super(14);
    }

    @Override
    public final void toValues(ContentValues values) {
        super.toValues(values);
        values.put("data1", mode);
    }

    @Override
    public final void fromCursor(Cursor c) {
        super.fromCursor(c);
        mode = c.getInt(6);
    }
}
