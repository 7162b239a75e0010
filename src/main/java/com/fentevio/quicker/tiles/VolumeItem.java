/*
 * Stores which audio streams a volume tile controls as a bit mask. The default of 7 sets bits 1, 2
 * and 4. The mask is written to column data1 and read from cursor position 6, and the helpers test
 * bits and pick the lowest one set.
 */
package com.fentevio.quicker.tiles;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentevio.quicker.database.Widget;

public final class VolumeItem extends Widget {
    public int streamMask = 7;

    public VolumeItem() {
        super(9);
    }

    /**
     * True when flag and flags share a bit. For example, hasFlag(2, 7) is true and hasFlag(8, 7)
     * is false.
     */
    public static boolean hasFlag(final int flag, final int flags) {
        return (flags & flag) > 0;
    }

    /**
     * Single-bit masks from 1 to 32 are returned as they are. Any other mask is scanned over bits
     * 1 to 16: 6 gives 2, 48 gives 16, and 0 or 64 give 0.
     */
    public int getFirstFlag() {
        int mask = streamMask;
        int flag;
        switch (mask) {
        case 1:
        case 2:
        case 4:
        case 8:
        case 16:
        case 32:
            flag = mask;
            break;
        default:
            // lowest set bit below 32, or 0 if there is none
            flag = 0;
            for (int bit = 1; bit < 32; bit <<= 1) {
                if ((mask & bit) > 0) {
                    flag = bit;
                    break;
                }
            }
        }
        return flag;
    }

    @Override public void toValues(final ContentValues values) {
        super.toValues(values);
        values.put("data1", streamMask);
    }

    @Override public void fromCursor(final Cursor cursor) {
        super.fromCursor(cursor);
        streamMask = cursor.getInt(6);
    }

    /**
     * @param stream
     *            stream bit to test against the mask
     */
    public boolean hasStream(final int stream) {
        return (streamMask & stream) > 0;
    }
}
