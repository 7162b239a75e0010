package com.fentevio.quicker.tiles;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.quicker.database.Widget;

/**
 * screen is saved to column data1 and read back from cursor index 6. data1 must therefore be the
 * seventh column of the query.
 */
public final class CallSettings extends Widget {
    public int screen;

    public CallSettings() {
        super(22);
    }

    @Override
    public final void toValues(ContentValues values) {
        super.toValues(values);
        values.put("data1", screen);
    }

    @Override
    public final void fromCursor(Cursor c) {
        super.fromCursor(c);
        screen = c.getInt(6);
    }
}
