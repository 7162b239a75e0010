/*
 * Hosts the screens as children laid side by side, each as wide as this view, and pages between
 * them by horizontal scrolling. Touch drags the scroll position, and on release it flings or snaps
 * to a screen through the Scroller. The chosen index waits in pendingScreen until the scroll
 * finishes, then computeScroll or resolveCurrentScreen commits it to currentScreen. Drag moves and
 * drops go to the current ScreenView, the wallpaper offset follows the scroll, and index changes
 * and item adds or removes go to the ItemListener.
 */
package com.fentevio.quicker.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fentevio.quicker.core.ControllerManager;
import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.database.Workspace;

public class WorkspaceView extends ViewGroup implements DragTargetListener, ScreenNavigator, ItemHost {

    private Workspace layoutInfo;

    /**
     * Index of the screen shown once no scroll is pending. pendingScreen holds the target of a
     * running scroll, and is -1 when there is none.
     */
    private int currentScreen;
    private int pendingScreen = -1;
    /**
     * Last index announced through onIndexChanged, so repeated scrolls to the same screen report
     * it only once.
     */
    private int targetScreen;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * Width seen by the last onMeasure. A different width realigns the scroll to the current
     * screen.
     */
    private int lastMeasuredWidth;

    private int maxFlingVelocity;
    private float touchSlop;
    /**
     * Reference x for scrolling. It is moved up to the finger as each scroll step is applied, so
     * only new movement scrolls.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * While set, move events end scrolling instead of scrolling. Up events, and the intercept's up
     * or cancel, clear it.
     */
    private boolean ignoreTouch;

    // 0 = idle, 1 = scrolling
    private int scrollState = 0;

    private ItemListener listener;

    private ControllerManager controllers;

    /**
     * Indexed like the children, so screens[i] describes getChildAt(i). It stays null until
     * bindScreens.
     */
    private Screen[] screens;

    private WallpaperManager wallpaperManager;

    @Override
    public final ControllerManager getHost() {
        return controllers;
    }

    // Return the index of the current screen, settling a pending screen change
    // once scrolling has finished.
    private int resolveCurrentScreen() {
        int currScreen;

        // During a scroll the target counts as current, not the screen still partly visible.
        if (!scroller.isFinished()) {
            currScreen = (pendingScreen != -1) ? pendingScreen : this.currentScreen;
        } else {
            if (pendingScreen >= 0) {
                // Commits the target, clamped to the child range, e.g. 7 with five children gives
                // 4.
                currScreen = Math.max(0, Math.min(pendingScreen, getChildCount() - 1));
                this.currentScreen = currScreen;
                pendingScreen = -1;
            } else {
                currScreen = this.currentScreen;
            }
        }
        return currScreen;
    }

    private ScreenView getCurrentScreenView() {
        int currScreen = resolveCurrentScreen();
        return (ScreenView)getChildAt(currScreen);
    }

    @Override
    public final void onDragStart(DragItem dragItem) {
    }

    // A drag has moved over this view. If the current screen changed, reset the
    // drop location, then let the current screen compute the drop target.

    @Override
    public final void onDragMove(int x, int y, DragItem dragItem) {

        int currScreen = resolveCurrentScreen();

        // Crossing to another screen discards the drop location from the previous one by resetting
        // it to -2.
        if (dragItem.screenIndex != currScreen) {
            dragItem.screenIndex = currScreen;
            dragItem.resultLocation = -2;
        }

        ((ScreenView)getChildAt(currScreen))
                .computeDropIndex(x, y, dragItem);
    }

    /**
     * Tell our current screen to place the object.
     */
    @Override
    public final void onDragDrop(DragItem dragItem) {
        final ScreenView screen = getCurrentScreenView();
        screen.onDragDropOK(dragItem);
    }

    @Override
    public final void onDragExit(DragItem dragItem) {
    }

    /**
     * Passes the cell info to the current screen.
     *
     * @param cellInfo the cell info to apply
     */
    public final void applyCellInfo(CellInfo cellInfo) {
        final ScreenView screen = getCurrentScreenView();
        screen.findChildAt(cellInfo);
    }

    /**
     * Notify the listener that a widget was added.
     *
     * @param widget the added widget
     */
    @Override
    public final void onItemAdded(Widget widget) {
        // With no listener set, the notification is dropped.
        if (listener != null) {
            listener.onItemAdded(widget);
        }
    }

    /**
     * Notify the listener that a widget was removed.
     *
     * @param widget the removed widget
     */
    @Override
    public final void onItemRemoved(Widget widget) {
        if (listener != null) {
            listener.onItemRemoved(widget);
        }
    }

    public WorkspaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WorkspaceView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public final ScreenView getScreenViewById(long id) {
        Screen[] screenDefs = screens;
        // Searches from the last screen down, and the index found is also the child index.
        for (int i = screenDefs.length; --i >= 0;) {
            if (screenDefs[i].id == id) {
                return (ScreenView)getChildAt(i);
            }
        }
        // It's invalid configuration to bind an unknown id
        throw new IllegalArgumentException("Unknown screenId=" + id);
    }

    public final void bindScreens(
            Workspace workspace,
            Screen[] screens,
            ControllerManager controllers) {

        this.layoutInfo = workspace;

        this.screens = screens;

        this.controllers = controllers;
        if (wallpaperManager != null) {
            // Wallpaper step per screen, e.g. 5 screens give 0.25; a single screen gives 1.
            float wallpaperX = 1f / Math.max(workspace.totalScreens - 1, 1);
            wallpaperManager.setWallpaperOffsetSteps(wallpaperX, 0);
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(final View child,
            final Rect rectangle, final boolean immediate) {

        final int screen = indexOfChild(child);

        // The scroll is aborted first because scrollToScreen ignores calls while the Scroller is
        // running. Returning true tells the caller this view is handling the reveal.
        if (screen != currentScreen || !scroller.isFinished()) {
            scroller.abortAnimation();
            scrollToScreen(screen);
            return true;
        }
        return false;
    }

    private void initialize() {

        final Context context = getContext();
        scroller = new Scroller(context);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        wallpaperManager = WallpaperManager.getInstance(context);

        // Children get focus first, and this view takes it only when none of them want it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
    }

    @Override
    public void computeScroll() {

        // While the animation runs, each frame moves the scroll, updates the wallpaper and
        // requests the next frame through postInvalidate.
        if (scroller.computeScrollOffset()) {
            int scrollX = scroller.getCurrX();
            scrollTo(scrollX, scroller.getCurrY());
            updateWallpaperOffset(scrollX);
            postInvalidate();
        } else if (pendingScreen >= 0) {
            currentScreen = Math.max(0, Math.min(pendingScreen, getChildCount() - 1));
            pendingScreen = -1;
        } else if (scrollState == 1) {
            updateWallpaperOffset(getScrollX());
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);

        final int action = e.getAction();
        final float x = e.getX();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Stops a running fling so the finger catches the screens where they are.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                touchDownX = x;
                touchDownY = e.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                if (ignoreTouch) {
                    scrollState = 0;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }

                // Scrolling starts only after the finger travels more than touchSlop sideways. The
                // origin then jumps to the finger, so the slop distance itself is not scrolled.
                if (scrollState != 1) {
                    final float deltaX = x - touchDownX;
                    boolean isHorizontal = (deltaX < 0) ?
                                    (-deltaX > touchSlop) :
                                    (deltaX > touchSlop);

                    if (isHorizontal) {
                        scrollState = 1;
                        touchDownX += deltaX;   //  slide from "here"
                    }
                }

                if (scrollState == 1) {

                    final int scrollX = getScrollX();
                    final int viewWidth = getWidth();
                    final float deltaX = touchDownX - x;

                    final int deltaXInt;
                    // Past either end the scroll moves at 1/2.5 of the finger's travel, e.g. 10 px
                    // of travel gives 4 px.
                    if (scrollX < 0 || scrollX > getChildAt(getChildCount() - 1).getRight() - viewWidth) {
                        //  apply resistance at the end points
                        deltaXInt = (int) (deltaX / 2.5f);
                    } else {
                        deltaXInt = (int) deltaX;
                    }

                    // The origin moves only when at least one pixel was applied, so smaller
                    // movements add up instead of being dropped.
                    if (deltaXInt != 0) {
                        scrollBy(deltaXInt, 0);
                        touchDownX = x;
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                scrollState = 0;
                break;

            case MotionEvent.ACTION_UP:

                if (scrollState == 1) {
                    // Velocity is in pixels per second, capped at the platform maximum. A positive
                    // value means the finger moved right, and above 1000 it leads to the previous
                    // screen.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int velocityX = (int) velocityTracker.getXVelocity();

                    if (velocityX > 1000 && currentScreen > 0) {
                        // Fling hard enough to move left
                        scrollToScreen(currentScreen - 1);

                    } else if (velocityX < -1000 && currentScreen < getChildCount() - 1) {
                        // Fling hard enough to move right
                        scrollToScreen(currentScreen + 1);

                    } else {
                        int screenWidth = getWidth();
                        // Snaps to the screen covering more than half the view, e.g. scrollX 700
                        // and width 480 give (700 + 240) / 480 = 1.
                        int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
                        scrollToScreen(whichScreen);
                    }

                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }

                scrollState = 0;
                ignoreTouch = false;
                break;
        }

        // Every event is consumed, so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercept = false;

        final int action = ev.getAction();

        if ((action == MotionEvent.ACTION_MOVE) && (scrollState == 1)) {
            intercept = true;

        } else {
            final float x = ev.getX();

            switch (action) {
                case MotionEvent.ACTION_MOVE:

                    float dx = x - touchDownX;
                    boolean isXSlopConsumed = Math.abs(dx) > touchSlop;

                    boolean isMovePending = false;
                    int childCount = getChildCount();
                    // With several screens, horizontal slop starts a scroll and vertical slop only
                    // counts as movement. With one screen nothing scrolls, but slop in either
                    // direction still counts.
                    if (childCount > 1) {
                        if (isXSlopConsumed) {
                            // Start scrolling
                            scrollState = 1;
                            touchDownX += dx;   //  slide from current origin
                            isMovePending = true;

                        } else {
                            isMovePending = Math.abs(ev.getY() - touchDownY) > touchSlop;
                        }

                    } else if (childCount == 1) {
                        boolean isYSlopConsumed = Math.abs(ev.getY() - touchDownY) > touchSlop;
                        isMovePending = isXSlopConsumed || isYSlopConsumed;
                    }

                    // Any real movement means the touch is no longer a long press on the current
                    // screen.
                    if (isMovePending) {
                        // A movement has started: cancel pending long presses on the current screen
                        ScreenView curScreenView = (ScreenView) getChildAt(currentScreen);
                        curScreenView.cancelPendingLongPress();
                        curScreenView.cancelLongPress();
                    }

                    break;

                case MotionEvent.ACTION_DOWN:

                    touchDownX = x;
                    touchDownY = ev.getY();

                    // A touch during a fling stops it and claims the gesture for scrolling.
                    // Returning false still lets the children see the down event.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        scrollState = 1;
                    } else {
                        scrollState = 0;
                    }

                    return false;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    scrollState = 0;
                    ignoreTouch = false;
                    break;
            }
            intercept = (scrollState == 1);
        }

        return intercept;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t,
            final int r, final int b) {

        int childCount = getChildCount();
        int childViewLeft = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Gone children take no space, and the next visible one starts where the previous
            // ended.
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childViewLeft, 0, childViewLeft + childWidth, child.getMeasuredHeight());
                childViewLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each screen is measured with this view's own specs, so every screen is as large as
            // the workspace.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0 && lastMeasuredWidth != width) {

            //  change in width -- reset horizontal scroll
            int workspaceWidth = currentScreen * width;
            // Keeps the current screen in view after a width change, e.g. screen 2 at width 480
            // scrolls to 960.
            updateWallpaperOffset(workspaceWidth);
            scrollTo(workspaceWidth, 0);
            lastMeasuredWidth = width;
        }
    }

    @Override
    public final void moveToNextScreen() {
        // Does nothing on the last screen. The comparison uses currentScreen, not a pending
        // target.
        if (currentScreen != (getChildCount() - 1)) {
            scrollToScreen(currentScreen + 1);
        }
    }

    @Override
    public final void moveToPreviousScreen() {
        // Does nothing on the first screen.
        if (currentScreen != 0) {
            scrollToScreen(currentScreen - 1);
        }
    }

    public final long getCurrentScreenId() {
        // Commits any finished scroll first, then reads the screen definition at the same index as
        // the child.
        return screens[resolveCurrentScreen()].id;
    }

    public final CellInfo getCurrentCellInfo() {
        return getCurrentScreenView().findFreeSlot();
    }

    private void scrollToScreen(final int which) {
        // Calls made while a scroll is still running are ignored.
        if (scroller.isFinished()) {

            final int targetScreen = Math.max(0, Math.min(which, getChildCount() - 1));
            boolean screenChanges = (targetScreen != currentScreen);

            pendingScreen = targetScreen;
            // Focus is cleared only when the focused child is the screen being left.
            View currentFocus = getFocusedChild();
            //  clear focus from the screen we are leaving
            if (currentFocus != null && screenChanges && currentFocus == getChildAt(currentScreen)) {
                currentFocus.clearFocus();
            }

            final int delta = targetScreen * getWidth() - getScrollX();
            // The duration is two milliseconds per pixel, e.g. a full screen of 480 px takes 960
            // ms.
            scroller.startScroll(getScrollX(), 0, delta, 0,
                    Math.abs(delta) * 2);

            invalidate();

            if (this.targetScreen != targetScreen) {
                this.targetScreen = targetScreen;
                if (listener != null) {
                    listener.onIndexChanged(targetScreen);
                }
            }
        }
    }

    public final void setCurrentScreen(int currentScreen) {
        // Sets the index without scrolling, and the listener is always told. onMeasure aligns the
        // scroll to this index when the width changes.
        this.currentScreen = currentScreen;
        this.targetScreen = currentScreen;
        if (listener != null) {
            listener.onIndexChanged(currentScreen);
        }
    }

    public final Workspace getLayoutInfo() {
        return layoutInfo;
    }

    /**
     * Sends nothing without an attached window token, or once wallpaper has been disabled.
     */
    private void updateWallpaperOffset(float scrollX) {
        //  map the scroll position to a horizontal wallpaper offset

        if (getWindowToken() != null && wallpaperManager != null) {

            // 0 on the first screen and 1 on the last, in the steps set in bindScreens. For example,
            // width 480 with 5 screens gives 0.25 at scrollX 480. The result is capped at 1.
            float offset = scrollX / (getMeasuredWidth() * Math.max(getChildCount() - 1, 1));
            wallpaperManager.setWallpaperOffsets(getWindowToken(), Math.min(offset, 1), 0);
        }
    }

    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public final void setWallpaperEnabled(boolean enabled) {
        // Disabling drops the manager, so no later wallpaper offset is sent. Passing true leaves
        // the field unchanged.
        if (!enabled) {
            wallpaperManager = null;
        }
    }
}
