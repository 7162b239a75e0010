/*
 * A seek bar whose thumb can be slid inside a ScreenView without the screen or any other ancestor
 * claiming the gesture.
 */
package com.fentevio.quicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class DraggableSeekBar
  extends SeekBar {

  private boolean dragging;

  public DraggableSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public DraggableSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    
    // On the first move, cancel the screen's pending long press and keep parents from intercepting.
    if (action == MotionEvent.ACTION_DOWN) {
      // Each new gesture starts as not dragging, so the work below runs once per gesture.
      dragging = false;
    } else if (!dragging && action == MotionEvent.ACTION_MOVE) {
      dragging = true;
      ScreenView.cancelLongPressOnParents(this);
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    return super.dispatchTouchEvent(ev);    
  }

}
