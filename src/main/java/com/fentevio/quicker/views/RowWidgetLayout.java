/*
 * Lays out exactly two children in a row sized from ScreenView layout params. The first child is a
 * label spanning every cell but one, and the second is a widget one cell wide at the right end.
 * Measuring takes the params from this view, else from the nearest ScreenView ancestor's template,
 * else from a fixed default, and installs them. onLayout reads those params back, so it depends on
 * onMeasure having run.
 */
package com.fentevio.quicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class RowWidgetLayout
  extends ViewGroup {

  public RowWidgetLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupFocus();
  }

  public RowWidgetLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupFocus();
  }
  
  private void setupFocus() {
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    setFocusable(false);    
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    ScreenView.LayoutParams p = (ScreenView.LayoutParams) getLayoutParams();

    View childLabel = getChildAt(0);
    int hh = childLabel.getMeasuredHeight();
    childLabel.layout(0, 0, childLabel.getMeasuredWidth(), hh);
    // With the default template (width 100, hspan 3, margin 5), cellw here is 33 - 10 = 23, so x
    // is 77 and the widget ends exactly at 100, just after the 76-wide label.
    int cellw = p.width / p.hspan - (p.margin * 2);
    View childWidget = getChildAt(1);
    int x = p.width - cellw;
    childWidget.layout(x, 0, x + childWidget.getMeasuredWidth(), childWidget.getMeasuredHeight());
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int cc = getChildCount();
    // Layout reads children 0 and 1 with no checks, so any other count is rejected here.
    if (cc != 2) throw new IllegalArgumentException("2 views required");
    
    int wmode = MeasureSpec.getMode(widthMeasureSpec);
    int hmode = MeasureSpec.getMode(heightMeasureSpec);

    // When either dimension is unspecified, the children are left unmeasured.
    if (wmode != MeasureSpec.UNSPECIFIED && hmode != MeasureSpec.UNSPECIFIED) {
    
      int ww = MeasureSpec.getSize(widthMeasureSpec);
      int wh = MeasureSpec.getSize(heightMeasureSpec);

      LayoutParams current = getLayoutParams();
      ScreenView.LayoutParams p;
      if (!(current instanceof ScreenView.LayoutParams)) {

        // Not laid out by a ScreenView yet, fetch the template
        ScreenView parent = null;
        ViewParent ancestor = getParent();
        while (ancestor != null) {
          if (ancestor instanceof ScreenView) {
            parent = (ScreenView) ancestor;
            break;
          }
          ancestor = ancestor.getParent();
        }
        p = parent != null ? parent.getLayoutParamsTemplate() : null;
        // This is the fallback when there is no ScreenView ancestor or its template is null: a 100
        // by 100 cell at location 0, spanning 3, with margin 5.
        if (p == null) {
          p = new ScreenView.LayoutParams(0, 3);
          p.width = 100;
          p.height = 100;
          p.margin = 5;
        }
        if (current != p) {
          setLayoutParams(p);
        }      
      } else {
        p = (ScreenView.LayoutParams) current;
      }
    
      int cellw = p.width / p.hspan;
      // The widget gets one cell less its two margins.
      int lw = cellw - p.margin * 2;
      // Second child in the layout is the widget
      View child = getChildAt(1);
      int widthSpec = MeasureSpec.makeMeasureSpec(lw, MeasureSpec.EXACTLY);
      int heightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
      child.measure(widthSpec, heightSpec);
      // First child is the label
      child = getChildAt(0);
      // The label gets every cell but the last, plus both margins. For width 100, hspan 3 and
      // margin 5, cellw 33 gives 66 + 10 = 76. Both children are given exactly p.height.
      lw = (p.hspan * cellw) - cellw + (p.margin * 2);
      widthSpec = MeasureSpec.makeMeasureSpec(lw, MeasureSpec.EXACTLY);
      child.measure(widthSpec, heightSpec);

      // Take the size this view was given.
      setMeasuredDimension(ww, wh);
    }    
  }

}
