/*
 * Clock tile record that adds format, saved to column data1 and read back from cursor index 6
 * after the base Widget fields; 0 makes a click open date settings.
 */
package com.fentevio.quicker.tiles;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.quicker.database.Widget;

public final class ClockSettings extends Widget {
    public int format;

    public ClockSettings() {
        super(21);
    }

    @Override
    public final void toValues(ContentValues values) {
        super.toValues(values);
        values.put("data1", format);
    }

    @Override
    public final void fromCursor(Cursor c) {
        super.fromCursor(c);
        format = c.getInt(6);
    }
}
