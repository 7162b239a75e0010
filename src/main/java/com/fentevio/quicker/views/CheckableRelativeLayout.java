package com.fentevio.quicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Row whose first child must be an ImageView. The checked state is shown by that image's alpha:
 * 255 when checked, 96 when not.
 */
public class CheckableRelativeLayout
    extends RelativeLayout
    implements Checkable {

  private static final int[] CHECKED_STATE_SET = {
    android.R.attr.state_checked
  };
  private boolean checked;

  /** Whether a click toggles the checked state. */
  private boolean clickToggles = true;
  
  /** 
   * Constructor from inflater.
   */
  public CheckableRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void updateCheckedState(boolean checked) {
    this.checked = checked;
    // Child 0 must exist and be an ImageView. Otherwise this cast or the next call fails on every
    // state change.
    ImageView button = (ImageView) getChildAt(0);
    if (!checked) { 
      // Mutate so dimming does not affect other users of the drawable.
      button.getDrawable().mutate();
    }
    button.setAlpha(checked ? 255 : 96);
    refreshDrawableState();
  }

  public final void disableClickToggle() { 
    this.clickToggles = false;
  }
  
  /**
   * Return whether this checkbox is checked.
   */
  @Override
  public boolean isChecked() {
    return checked;
  }
  
  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is reserved so that state_checked can be merged into the array when checked.
    int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (checked) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }
  
  /**
   * Toggles the checked state on click, unless that has been disabled.
   */
  @Override
  public boolean performClick() {
    // Toggle runs before super.performClick, so click listeners already see the new state.
    if (clickToggles)
      toggle();
    return super.performClick();
  }
  
  @Override
  public void setChecked(boolean checked) {
    updateCheckedState(checked);
  }
  
  @Override
  public void toggle() {
    updateCheckedState(!checked);
  }
  
}
