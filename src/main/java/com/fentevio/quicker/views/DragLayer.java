/*
 * Runs drags of child views over a FrameLayout. startDrag builds a DragItem from the view and the
 * last down point, tells the nearest DragItemListener ancestor, and swaps the drag icon out for
 * the delete zone. While a drag is active, the layer intercepts touches and redraws the floating
 * bitmap at the finger. It also finds the drop target under the finger, sending enter, move and
 * exit callbacks, and schedules an edge scroll after a delay. An up or cancel ends the drag: the
 * target and then the source are told, the icons and the dragged view are restored, and the bitmap
 * is freed.
 */
package com.fentevio.quicker.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;

public class DragLayer extends FrameLayout {
    
  ScreenNavigator dragController;
  
  /** Used to check if the current drag is close enough to a scrolling edge to trigger scrolling. */
  private int leftScrollBound;

  /** Used to check if the current drag is close enough to a scrolling edge to trigger scrolling. */
  private int rightScrollBound;

  /** Record the last touch coordinates, so we can draw the drag bitmap offset from them. */
  private float downY;
  private float downX;

  /** Currently dragged item. */
  private DragItem dragState;

  /**
   * Rectangle used for hit-testing children. 
   */
  private final Rect hitRect = new Rect();

  /** 
   * Rectangle used for invalidating the display. 
   */
  private final Rect dirtyRect = new Rect();

  /** 
   * Handles screen scrolling while a drag is in progress. 
   */
  private DragLayerTask scrollTask;
  
  private ImageView dragIcon;
  private DeleteZone deleteZone;
  
  public DragLayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public DragLayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Find the DragTarget that the view at (x, y) is overlapping.
   * 
   * @param parent Container to test
   * @param x location within the parent
   * @param y location within the parent
   * @return Found drop target, or null.
   */
  private DragTargetListener findDropTarget(ViewGroup parent, int x, int y) {
    // Adding the parent's scroll converts the point into the parent's content coordinates.
    int childX = x + parent.getScrollX();
    int childY = y + parent.getScrollY();
    // Negative values become 0, and an x beyond the layer's width becomes width minus 1, so a
    // finger dragged past the left or right edge still hits the children there.
    final int maxx = getWidth();
    if (childX < 0)
      childX = 0;
    else if (childX > maxx) 
      childX = maxx - 1;
    if (childY < 0)
      childY = 0;
    final Rect r = hitRect;
    final DragItem dragState = this.dragState;
    // Children are tried from last to first, so the one drawn on top wins. A nested ViewGroup is
    // searched first, and only when it holds no target does the group itself count as one.
    for (int i = parent.getChildCount() - 1; i >= 0; i--) {
      final View child = parent.getChildAt(i);
      if (child.getVisibility() == VISIBLE) {
        child.getHitRect(r);
        if (r.contains(childX, childY)) {
          DragTargetListener ret = null;
          if (child instanceof ViewGroup) {
            // These are relative to the child's top-left, and they are also the coordinates a
            // group target receives in onDragMove.
            x = childX - child.getLeft();
            y = childY - child.getTop();
            ret = findDropTarget((ViewGroup) child, x, y);
          }
          if (ret != null) {
            return ret;
          }          
          if (child instanceof DragTargetListener) {
            final DragTargetListener dt = (DragTargetListener) child;
            final DragTargetListener last = dragState.target;
            // Entering a new target sends an exit to the old one and then a start to the new one,
            // while staying on the same target sends only a move. When no target is under the
            // point, nothing is called and dragState.target keeps the last one.
            if (dt != last) {
              if (last != null) 
                last.onDragExit(dragState);
              dragState.target = dt;
              dt.onDragStart(dragState);
              return dt;
            } else {
              dt.onDragMove(x, y, dragState);
              return dt;
            }
          } 
        }
      }
    }
    return null;
  }
  
  /**
   * A pending task whose direction matches toLeft is left alone, so repeated moves do not
   * restart its 600 ms delay. Any other pending task is replaced.
   */
  private void scheduleScroll(final boolean toLeft) {
    if (scrollTask == null) {
      scrollTask = new DragLayerTask(this, toLeft);
      postDelayed(scrollTask, 600);
    } else if (scrollTask.toLeft != toLeft) {
      cancelScroll();
      scrollTask = new DragLayerTask(this, toLeft);
      postDelayed(scrollTask, 600);
    }    
  }
  
  final void cancelScroll() {
    // Forgetting the task after removing it lets the next scheduleScroll post a fresh one.
    if (this.scrollTask != null) {
      removeCallbacks(this.scrollTask);
      this.scrollTask = null;
    }
  }

  /**
   * Requires setDeleteZone first, and also setDragIcon when Quicker.showBackButton is set. The drag
   * offset is the last down point minus the view's origin in this layer. For example, a view at
   * left 40 with a down at x 55 gives a touch offset of 15.
   */
  public final void startDrag(final View v) {
    final Rect r = this.hitRect;
    // The rect starts at the view's own scroll offset, so after offsetDescendantRectToMyCoords its
    // left and top are the view's origin in this layer.
    r.set(v.getScrollX(), v.getScrollY(), 0, 0);
    offsetDescendantRectToMyCoords(v, r);
    this.dragState = new DragItem(v, this.downX - r.left, this.downY - r.top);
    // Invalidating makes dispatchDraw start drawing the floating copy.
    invalidate();
    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    
    boolean done = false;
    // Only the nearest DragItemListener ancestor is told. endDrag later calls back state.source,
    // which that listener is expected to set, as ScreenView.onItemDragStart does.
    for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
      if (p instanceof DragItemListener) {
        ((DragItemListener) p).onItemDragStart(this.dragState);
        done = true;
        break;
      }
    }
    if (!done) throw new IllegalArgumentException("Parent must implement DragSource");    
    if (Quicker.showBackButton) {
      Animation animOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.out);
      this.dragIcon.setAnimation(animOut);
      this.dragIcon.setVisibility(View.INVISIBLE);
    }
    Animation animIn = AnimationUtils.loadAnimation(this.getContext(), R.anim.in);
    this.deleteZone.setAnimation(animIn);
    this.deleteZone.setVisibility(VISIBLE);
  }

  public final void setDragIcon(ImageView view) {
    this.dragIcon = view;
  }

  public final void setDeleteZone(DeleteZone view) {
    this.deleteZone = view;
  }
  
  public final void setDragController(ScreenNavigator controller) {
    this.dragController = controller;
  }
  
  private void endDrag(boolean dropped) {
    DragItem state = this.dragState;
    if (state != null) {
      
      // A drop goes to the last target found during moves. A cancel instead sets resultLocation to
      // -1, so ScreenView reclaims the item's old cells.
      if (dropped) {
        if (state.target != null) {
          state.target.onDragDrop(state);
        }
      } else {
        state.resultLocation = -1;
      }

      // The source runs after the target, so it sees any moveType the target set, such as 2 from
      // DeleteZone.
      state.source.onItemDragEnd(this.dragState);
      Animation animOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.out);
      this.deleteZone.setAnimation(animOut);
      this.deleteZone.setVisibility(View.GONE);
      if (Quicker.showBackButton) {
        Animation animIn = AnimationUtils.loadAnimation(this.getContext(), R.anim.in);
        this.dragIcon.setAnimation(animIn);
        this.dragIcon.setVisibility(View.VISIBLE);
      }
      // The bitmap is recycled only after the drag ends, when dispatchDraw will no longer draw it.
      if (state.dragBitmap != null) {
        state.dragBitmap.recycle();
        state.dragBitmap = null;
      }
      // The original view is made visible again whatever the outcome, and then every reference to
      // the drag is dropped.
      state.view.setVisibility(VISIBLE);
      state.view = null;
      this.dragState = null;
      // Cancelling here keeps a pending edge scroll from firing after the drag has ended.
      cancelScroll();
      invalidate();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    DragItem state = this.dragState;
    if (state != null) {
      // The copy is drawn after the children so it sits on top, at the latest touch point shifted
      // by this layer's scroll.
      state.draw(canvas, getScrollX() + downX, getScrollY() + downY);
    }
  }
  
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    final float x = ev.getX();
    final float y = ev.getY();
    
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // Every down is recorded, even with no drag running, because startDrag later reads it as
        // the press point.
        this.downX = x;
        this.downY = y;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Here an up and a cancel both end as a drop; only onTouchEvent treats a cancel as a
        // non-drop.
        endDrag(true);
        break;
    }
    // Returning true while a drag is active sends the rest of the gesture to onTouchEvent.
    return this.dragState != null;
  }
  
  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    Resources r = getResources();
    // The scroll bounds are insets from the left and right edges, refreshed on each measure.
    this.leftScrollBound = getLeft() + (int) r.getDimension(R.dimen.left_scroll_border);
    this.rightScrollBound = getRight() - (int) r.getDimension(R.dimen.right_scroll_border);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (this.dragState == null) return false;
    DragItem state = this.dragState;
    final int action = event.getAction();
    final float x = event.getX();
    final float y = event.getY();
    
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        this.downX = x;
        this.downY = y;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        final int scrollX = getScrollX(); 
        final int scrollY = getScrollY();
        final float touchX = state.touchX;
        final float touchY = state.touchY;
        final int bitmapOffsetX = state.bitmapOffsetX;
        final int bitmapOffsetY = state.bitmapOffsetY;
        
        // The dirty area is the old bitmap rectangle joined with the new one, each grown by 1
        // pixel. For example, scroll 0, last x 200, touchX 30 and bitmapOffsetX 10 give prevX 160,
        // and a move to x 220 gives newX 180.
        final int prevX = (int) (scrollX + this.downX - touchX - bitmapOffsetX);
        final int prevY = (int) (scrollY + this.downY - touchY - bitmapOffsetY);
        final Bitmap drag = state.dragBitmap;
        final int dragW = drag.getWidth();
        final int dragH = drag.getHeight();
        
        final Rect oldDrag = this.dirtyRect;
        oldDrag.set(prevX - 1, prevY - 1, prevX + dragW + 1, prevY + dragH + 1);
        
        // The last position is updated only after prevX has been computed from it.
        this.downX = x;
        this.downY = y;
        
        final int newX = (int) (scrollX + x - touchX - bitmapOffsetX);
        final int newY = (int) (scrollY + y - touchY - bitmapOffsetY);
        oldDrag.union(newX - 1, newY - 1, newX + dragW + 1, newY + dragH + 1);
        
        // This runs for its enter, move and exit callbacks, which update state.target before the
        // scroll check below reads it.
        findDropTarget(this, (int) x, (int) y);
        
        invalidate(oldDrag);
        
        // No scrolling happens over the delete zone. Elsewhere, a finger left of leftScrollBound
        // schedules a left scroll, one right of rightScrollBound a right scroll, and anywhere
        // between cancels it.
        if (state.target == this.deleteZone) {
          cancelScroll();
        } else {
          if (x < this.leftScrollBound)
            scheduleScroll(true);
          else if (x > this.rightScrollBound)
            scheduleScroll(false);
          else
            cancelScroll();
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        endDrag(true);
        break;
      }
      case MotionEvent.ACTION_CANCEL: 
        // Only a cancel ends the drag without a drop.
        endDrag(false);
        break;
    }
    // Every event is consumed while a drag is active.
    return true;
  }
  
}
