/*
 * Places each child at the x, y, width and height that a grid strategy writes into its
 * LayoutParams, and takes part in drags as both source and drop target. The strategy is chosen in
 * setLayoutMode from the rotation and the page and also tracks occupied slots. setLayoutMode must
 * run before any child is added or measured. A drag frees the item's slots on start, and
 * computeDropIndex and onDragDropOK then place it. onItemDragEnd either removes the view from the
 * host or reclaims its slots when no drop location was set. Long presses are watched by a posted
 * LongPressChecker; once pressHandled is set, the next intercepted event claims the gesture.
 */
package com.fentevio.quicker.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fentevio.quicker.core.ControllerManager;
import com.fentevio.quicker.core.WidgetFactory;
import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Widget;

/**
 * A ViewGroup that lays out children according to their layout parameters.
 * Items can be dragged and dropped within this view.
 */

public class ScreenView
  extends ViewGroup
  implements DragItemListener {

	/**
	 * Holds the last down position in this view's coordinates; findChildAt uses it to pick the
	 * slot.
	 */
	private final float[] touchDownPos = new float[2];
	private Screen pageInfo;
	
  private CellGrid layoutStrategy;
  private ItemHost dragListener;
	
  private LongPressChecker longPressChecker;
  /**
   * Package-visible flag. When it is true, the next onInterceptTouchEvent clears it and claims the
   * gesture, and cancelPendingLongPress also clears it.
   */
  boolean pressHandled;

  public ScreenView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }
  
  public ScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public static void cancelLongPressOnParents(View child) {
    // Only the nearest ScreenView ancestor has its long press cancelled.
    for (ViewParent p = child.getParent(); p != null; p = p.getParent()) {
      if (p instanceof ScreenView) {
        ((ScreenView) p).cancelLongPress();
        break;
      }
    }
  }
  
  private void initView() {
    setAlwaysDrawnWithCacheEnabled(false);
  	setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    setFocusable(false);
  }

	@Override
	public void cancelLongPress() {
	  super.cancelLongPress();
		cancelPendingLongPress();
	}

  final void cancelPendingLongPress() {
    // The flag is cleared and the checker unposted, but the checker object is kept for reuse on
    // the next down.
    this.pressHandled = false;
    if (this.longPressChecker != null) {
      removeCallbacks(this.longPressChecker);
    }
  }
  
  /**
   * Reachable from LongPressChecker in this package.
   */
  @Override
  protected int getWindowAttachCount() {
    return super.getWindowAttachCount();
  }

  public final CellInfo findFreeSlot() {
    return this.layoutStrategy.findFreeSlot();
  }
  
  /**
   * Remove item cell from occupied slots during drag start. 
   */
  @Override
  public final void onItemDragStart(DragItem dragItem) {
   // Freeing the cells first lets the item be dropped back onto its own slots. Setting source
   // makes this view the one whose onItemDragEnd endDrag calls.
   ScreenView.LayoutParams p = (LayoutParams) dragItem.view.getLayoutParams();
   this.layoutStrategy.markOccupied(p, false);
   dragItem.source = this;
  }
  
  @Override
  public final void onItemDragEnd(DragItem dragItem) {
    View view = dragItem.view;
    // Move type 1 (taken by another screen) or 2 (the delete zone) means this view no longer hosts
    // the item; only 2 also reports the widget as removed.
    if (dragItem.moveType > 0) {
      view.setOnClickListener(null);
      ItemHost listener = dragListener;
      listener.getHost().removeItemView(view, this);
      if (dragItem.moveType == 2) {
        listener.onItemRemoved((Widget) dragItem.view.getTag());
      }
    } else if (dragItem.resultLocation < 0) {
      ScreenView.LayoutParams p = (LayoutParams) view.getLayoutParams();
      this.layoutStrategy.markOccupied(p, true);
    }
  }
  
  public final void onDragDropOK(DragItem dragItem) {
    // A negative location changes nothing here, but a layout is still requested.
    int location = dragItem.resultLocation;
    if (location >= 0) {
      ItemHost listener = dragListener;
      View view = dragItem.view;
      Widget item = (Widget) view.getTag();
      ScreenView.LayoutParams p = (LayoutParams) view.getLayoutParams();
      item.location = location;
      item.screenId = this.pageInfo.id;

      // An item from another screen gets a new view here and moveType 1, which tells the source
      // screen to drop its own view.
      if (dragItem.source != this) {
        dragItem.moveType = 1;
        listener.getHost().addItemView(item, this);
        listener.onItemAdded(item);
      } else {
        dragItem.moveType = 0;
        // On the same screen at a new location, the item is reported, and its view is rebuilt when
        // the layout code for its new fit differs from the view's current one.
        if (p.location != location) {
          listener.onItemAdded(item);
          ControllerManager host = dragListener.getHost();
          // Recreate the view if its layout no longer fits the new location
          boolean canAccept = this.canAcceptItem(item);
          int stateCode = host.getItemLayoutId(view, item);
          // isHalf marks a multi-cell item that canAcceptItem rejects. Its state code must match
          // the view's current layout id, or else the view is replaced.
          boolean isHalf = !canAccept && item.hspan > 1;
          if (WidgetFactory.toStateCode(item.type, isHalf) != stateCode) {
            host.removeItemView(view, this);
            host.addItemView(item, this);          
          }
        }
      }
      p.location = location;
      // This claims the new cells, balancing the release made in onItemDragStart.
      this.layoutStrategy.markOccupied(p, true);
    }
    requestLayout();
  }
  
  public final boolean canAcceptItem(Widget widget) {
  	return this.layoutStrategy.canAccept(widget);
  }
  
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Every added child claims its cells, so params must be ScreenView.LayoutParams and
    // setLayoutMode must already have run.
    this.layoutStrategy.markOccupied((ScreenView.LayoutParams) params, true);
    super.addView(child, index, params);
  }
  
  public final Screen getPageInfo() {
    return pageInfo;
  }

  public final void setLayoutMode(Screen page, int rotation) {
  	pageInfo = page;
  	// The two landscape rotations choose between two layouts depending on page.size; any other
  	// rotation uses a plain CellGrid.
  	switch (rotation) {
    	case Surface.ROTATION_90:      		
    	  layoutStrategy = page.size == 772 ? 
    	  		  new LeftBarLayout(page.getRows(), page.getColumns(), getContext()) :
    	  		  new BottomRowLayout(page.getRows(), page.getColumns(), getContext());
    		break;   		    			
    	case Surface.ROTATION_270:
    	  layoutStrategy = page.size == 772 ? 
    	  		  new ColumnGridLayout(page.getRows(), page.getColumns(), getContext()) :
    	  		  new CenterCrossLayout(page.getRows(), page.getColumns(), getContext());
    		break;    	
    	default:
    	  layoutStrategy = new CellGrid(page.getRows(), page.getColumns(), getContext());
  	}    	
  }
  
  /**
   * Returns default ScreenView LayoutParams, used by child views.
   */
  public final ScreenView.LayoutParams getLayoutParamsTemplate() {
  	return this.layoutStrategy.createLayoutParams();
  }

  public final void setDragListener(ItemHost dragListener) {
    this.dragListener = dragListener;
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (this.pressHandled) {
      // A long press was detected; take over this gesture.
      this.pressHandled = false;
      // Returning true hands this event and the rest of the gesture to onTouchEvent.
      return true;
    } else {
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP :
        case MotionEvent.ACTION_CANCEL :
          cancelPendingLongPress();
          break;
        case MotionEvent.ACTION_DOWN:
          this.pressHandled = false;
          if (this.longPressChecker == null) {
              this.longPressChecker = new LongPressChecker(this);
          }
          // The checker is reused across gestures and refreshed on each down. It then runs after
          // the system long-press timeout unless an up, a cancel or cancelLongPress removes it
          // first.
          this.longPressChecker.recordAttachCount();
          postDelayed(this.longPressChecker,
                  ViewConfiguration.getLongPressTimeout());
          final float[] pos = this.touchDownPos;
          pos[0] = event.getX();
          pos[1] = event.getY();
      }
    }
    return false;
  }
  
  public final void computeDropIndex(final int x, final int y, DragItem dragItem) {
    // A negative result makes onDragDropOK skip placement.
    dragItem.resultLocation = this.layoutStrategy.indexAtOffset(x, y, dragItem);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int cc = getChildCount();
    for (int i = 0; i < cc; i++) {
      final View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        final ScreenView.LayoutParams p = (ScreenView.LayoutParams) child.getLayoutParams();
        
        // Position and size come from the strategy through onMeasure, not from the bounds passed
        // in.
        int x = p.x;
        int y = p.y;
        child.layout(x, y, x + p.width, y + p.height);
      }
    }
  }
  
  public final void findChildAt(CellInfo target) {
    // This uses the last down position, so it describes the slot under where the gesture started
    // even when called later.
    final int location = this.layoutStrategy.indexAt(this.touchDownPos[0], this.touchDownPos[1]);
    this.layoutStrategy.describeSlot(location, target);
    if (this.layoutStrategy.isOccupied(location)) {
      int cc = getChildCount();
      // Scans from the last child. A child matches when location lies in [thisLocation,
      // thisLocation + span), so an item at 4 with span 3 matches 4, 5 and 6. If nothing matches,
      // target.view is left as passed in.
      while (cc-- > 0) {
        final View child = getChildAt(cc);
        final ScreenView.LayoutParams p = (ScreenView.LayoutParams) child.getLayoutParams();
        int thisLocation = p.location;
        int span = p.hspan;
        if (span == 1 && thisLocation == location) {
          target.view = child;
          break;
        } else if (location >= thisLocation && location < (thisLocation + span)) {
          target.view = child;
          break;
        }
      }
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getAction();

    if (action == MotionEvent.ACTION_DOWN) {
      // A down reaches here only when no child consumed it, so the long press posted in
      // onInterceptTouchEvent is tracked only while a child handles the gesture.
      cancelPendingLongPress();
    }
    
    super.onTouchEvent(ev);
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
    int wmode = MeasureSpec.getMode(widthMeasureSpec);
    int hmode = MeasureSpec.getMode(heightMeasureSpec);

    // With an unspecified dimension, the strategy and children are left unsized, and onLayout uses
    // whatever params they already hold.
    if (wmode != MeasureSpec.UNSPECIFIED && hmode != MeasureSpec.UNSPECIFIED) {
    
      int ww = MeasureSpec.getSize(widthMeasureSpec);
      int wh = MeasureSpec.getSize(heightMeasureSpec);
      setMeasuredDimension(ww, wh);
      // The strategy must learn the size before layoutChild fills in each child's x, y, width and
      // height.
      this.layoutStrategy.setSize(ww, wh);
      
      int cc = getChildCount();
      for (int i = 0; i < cc; i++) {
        View child = getChildAt(i);
        ScreenView.LayoutParams p = (ScreenView.LayoutParams) child.getLayoutParams();
        this.layoutStrategy.layoutChild(p);
        int cellw = p.width;
        int cellh = p.height;
        
        int widthSpec = MeasureSpec.makeMeasureSpec(cellw, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(cellh, MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
      }
      
    }
  }
  
  @Override
  public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);
    // Asks ancestors to scroll so that the newly focused child becomes visible.
    if (child != null) {
      Rect r = new Rect();
      child.getDrawingRect(r);
      offsetDescendantRectToMyCoords(child, r);
      requestRectangleOnScreen(r);
    }
  }

  /**
   * location and hspan say which cells a child uses. In ScreenView.onMeasure, layoutChild writes
   * x, y, width and height before onLayout reads them.
   */
  public static class LayoutParams
    extends ViewGroup.LayoutParams {

    public int location;
    public int hspan;
    public int margin;
    public int x;
    public int y;

    public LayoutParams(int wouldBeLocation, int wouldBeSpan) {
      // The size stays FILL_PARENT until the strategy writes the real cell size.
      super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      this.location = wouldBeLocation;
      this.hspan = wouldBeSpan;
    }

    /**
     * Used by inflater.
     */
    public LayoutParams(Context c, AttributeSet attrs) {
      // Inflated params leave location and hspan at zero.
      super(c, attrs);
    }
    
    @Override
    public String toString() {
      StringBuffer sb = new StringBuffer("LayoutParams, ");
      sb.append("location=").append(location).append(", hspan=").append(hspan);
      return sb.toString();
    }

  }
  
}
