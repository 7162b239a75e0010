/*
 * Holds one stored shortcut, made of a label, an intent URI, a category, an icon name and
 * compressed icon bytes, and passes 20 to the Widget constructor. toValues writes these fields to
 * columns data1 to data5. fromCursor reads them back from cursor positions 6 to 10. loadIcon turns
 * the bytes into a grayscale drawable, and setIcon replaces them with a newly compressed bitmap.
 */
package com.fentevio.quicker.tiles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.support.IconUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class ShortcutItem extends Widget {
    public String label;
    public String intentUri;
    public String category;
    public String iconName;
    public byte[] iconData;
    /**
     * Stays true until loadIcon decodes the blob, and setIcon sets it again. toValues writes data5
     * only while it is true.
     */
    public boolean iconPending = true;

    public ShortcutItem() {
        super(20);
    }

    /**
     * Decodes iconData into a Bitmap and converts it with IconUtils. Clearing iconPending makes
     * later toValues calls leave the icon column out.
     */
    public Drawable loadIcon(final Context context) {
        Bitmap icon = BitmapFactory.decodeStream(new ByteArrayInputStream(
                iconData));
        BitmapDrawable drawable = IconUtils.toGrayscaleDrawable(icon, context);
        iconPending = false;
        return drawable;
    }

    @Override public void toValues(final ContentValues values) {
        super.toValues(values);
        values.put("data1", label);
        values.put("data2", intentUri);
        values.put("data3", category);
        values.put("data4", iconName);
        if (iconPending) {
            values.put("data5", iconData);
        }
    }

    /**
     * Columns are read by position, so positions 6 to 10 must stay in the same order as data1 to
     * data5 in toValues.
     */
    @Override public void fromCursor(final Cursor cursor) {
        super.fromCursor(cursor);
        label = cursor.getString(6);
        intentUri = cursor.getString(7);
        category = cursor.getString(8);
        iconName = cursor.getString(9);
        iconData = cursor.getBlob(10);
    }

    public void setIcon(final Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent icon pixels are not kept. Setting iconPending
        // makes the next toValues write the new bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        iconData = baos.toByteArray();
        iconPending = true;
    }
}
