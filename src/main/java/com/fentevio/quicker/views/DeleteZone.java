/*
 * Acts as a drop target that deletes dragged items. Entering it tints the dragged item with the
 * delete filter color, leaving it clears the tint, and a drop sets move type 2.
 */
package com.fentevio.quicker.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fentevio.quicker.R;

public class DeleteZone
  extends ImageView
  implements DragTargetListener {

  private final Paint paint = new Paint();

  public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  public DeleteZone(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  private void initPaint() {
    int filterColor = getResources().getColor(R.color.delete_color_filter); 
    // SRC_ATOP keeps the item's shape and lays the color only over its opaque pixels.
    this.paint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP));
  }
  
  @Override
  public final void onDragMove(int x, int y, DragItem state) {}

  @Override
  public final void onDragDrop(DragItem state) {
    // ScreenView.onItemDragEnd removes the view for any move type above zero, and reports the
    // widget as removed only for 2.
    state.moveType = 2;
  }
  
  @Override
  public final void onDragStart(DragItem state) {
    state.setHighlightPaint(paint);
  }

  @Override
  public final void onDragExit(DragItem state) {
    state.setHighlightPaint(null);
  }
  
}
