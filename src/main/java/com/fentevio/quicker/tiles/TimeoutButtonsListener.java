/*
 * Keeps exactly one of the dialog's seven timeout buttons checked and reports a user choice to
 * ScreenTimeoutToggle by index; index 6 is the never button.
 */
package com.fentevio.quicker.tiles;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import com.fentevio.quicker.R;

import java.util.Arrays;

final class TimeoutButtonsListener implements View.OnClickListener {
	private CompoundButton[] buttons;
	final ScreenTimeoutToggle owner;
	private int selected;

	TimeoutButtonsListener(final ScreenTimeoutToggle owner, final Dialog dialog) {
		this.owner = owner;
		this.buttons = new CompoundButton[7];
		this.selected = -1;
		final int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
		for (int i = 0; i < ids.length; ++i) {
			final CompoundButton button = (CompoundButton) dialog.findViewById(ids[i]);
			button.setTag(i);
			button.setOnClickListener(this);
			buttons[i] = button;
		}
	}

	private void select(final int n) {
		if (selected != n) {
			if (selected >= 0) {
				buttons[selected].setChecked(false);
			}
			buttons[n].setChecked(true);
			this.selected = n;
		}
	}

	public final void onClick(final View view) {
		final int index = (Integer) view.getTag();
		// Acts only if the button is checked after the click, so a click that leaves it unchecked
		// is ignored.
		if (buttons[index].isChecked()) {
			this.select(index);
			owner.onTimeoutSelected(index);
		}
	}

	public final void selectValue(final int n) {
		if (n < 0) {
			this.select(buttons.length - 1);
		} else {
			// Only exact matches select a button, so 60000 selects index 2; any other positive
			// value leaves the current selection in place.
			final int index = Arrays.binarySearch(ScreenTimeoutToggle.timeouts, n);
			if (index >= 0) {
				this.select(index);
			}
		}
	}
}
