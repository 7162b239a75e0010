/*
 * Captures a slightly enlarged snapshot of a dragged view and draws it under the finger, carrying
 * the source, target and drop result of the drag. The constructor hides the original view. draw
 * keeps the bitmap at the same offset from the finger it was touched at, and tints it according to
 * resultLocation and the highlight paint.
 */
package com.fentevio.quicker.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import com.fentevio.quicker.R;

/**
 * Holds the bitmap that is drawn pinned to the user's finger while a view
 * is being dragged.
 */
public final class DragItem {

    /**
     * Where the drag comes from (source) and where it goes to (target).
     */
    public DragItemListener source;
    public DragTargetListener target;

    /**
     * toString reads 0 as a move within a screen, 1 as a move to another screen and 2 as a delete.
     */
    public int moveType;

    //  location on the source/target screen for drop
    public int resultLocation = -2;

    /**
     * Subtracted from the finger position in draw, so the bitmap keeps the same offset from the
     * finger throughout the drag.
     */
    public float touchX, touchY;
    public Bitmap dragBitmap;
    public int bitmapOffsetX;
    public int bitmapOffsetY;
    public int screenIndex;

    public View view;

    private Paint dimPaint;
    private Paint highlightPaint;

    public DragItem(View view, float touchX, float touchY) {

        this.touchX = touchX;
        this.touchY = touchY;

        view.clearFocus();
        view.setPressed(false);

        view.buildDrawingCache();
        Bitmap chrome = view.getDrawingCache();
        int width = chrome.getWidth();
        int height = chrome.getHeight();

        //  make the drag view 8 pixels wider/taller on each side
        Matrix matrix = new Matrix();
        float viewWidth = view.getWidth();
        // The same factor applies on both axes: a 100 by 50 view gives 1.16, a 116 by 58 bitmap
        // and offsets of 8 and 4.
        float scale = ((viewWidth + 16) / viewWidth);
        matrix.setScale(scale, scale);

        // The scaled copy is made before the drawing cache is destroyed, since the cache is its
        // source.
        dragBitmap = Bitmap.createBitmap(chrome, 0, 0, width, height, matrix, true);
        view.destroyDrawingCache();

        view.setVisibility(View.GONE);

        bitmapOffsetX = (dragBitmap.getWidth() - width) / 2;
        bitmapOffsetY = (dragBitmap.getHeight() - height) / 2;

        this.view = view;
    }

    public void draw(Canvas canvas, float x, float y) {

        float left = x - touchX - bitmapOffsetX;
        float top = y - touchY - bitmapOffsetY;

        final Paint paint;

        // A set highlight paint wins, and a location of 0 or more without one draws untinted.
        // Otherwise -2 (no location yet) also draws untinted, and any other negative value uses
        // the dim paint, which is built once on first need.
        if (resultLocation >= 0 || highlightPaint != null) {
            paint = highlightPaint;

        } else {
            if (resultLocation == -2) {
                paint = null;
            } else {
                if (dimPaint == null) {
                    dimPaint = new Paint();
                    Resources resources = view.getResources();
                    int mask = resources.getColor(R.color.location_taken_color_filter);
                    dimPaint.setColorFilter(new PorterDuffColorFilter(mask, PorterDuff.Mode.SRC_ATOP));
                }
                paint = dimPaint;
            }
        }
        canvas.drawBitmap(dragBitmap, left, top, paint);
    }

    public final void setHighlightPaint(Paint highlightPaint) {
        this.highlightPaint = highlightPaint;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Dragger, source: ").append(source)
            .append(", target:").append(target)
            .append(", resultLocation:").append(resultLocation)
            .append(", resultMoved:").append(
                moveType == 0 ? "moved withing a screen" :
                                    (moveType == 1 ? "moved to another a screen" :
                                        (moveType == 2 ? "deleted" :
                                            "?"))
            );
        return buf.toString();
    }
}
