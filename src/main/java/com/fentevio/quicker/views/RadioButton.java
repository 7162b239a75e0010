/*
 * A compound button that never unchecks itself when tapped while checked; instead it reports the
 * checked state to its listener again.
 */
package com.fentevio.quicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.fentevio.quicker.R;

public class RadioButton
  extends CompoundButton {

  private OnCheckedChangeListener checkedListener;
  
  public RadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.buttonStyleRadio);
  }

  public RadioButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    // The listener is kept here so toggle can call it directly in the checked case, where no state
    // change happens.
    checkedListener = listener;
    super.setOnCheckedChangeListener(listener);
  }
  
  @Override
  public void toggle() {
    if (isChecked()) {
      if (checkedListener != null) 
        checkedListener.onCheckedChanged(this, true);
    } else {
      super.toggle();
    }
  }

}
