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

	private TimeoutButtonsListener(final ScreenTimeoutToggle owner, final Dialog dialog) {
		super();
		this.owner = owner;
		this.buttons = new CompoundButton[7];
		this.selected = -1;
		final int[] array = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
		for (int length = array.length, i = 0; i < length; ++i) {
			final CompoundButton compoundButton = (CompoundButton) dialog.findViewById(array[i]);
			compoundButton.setTag(i);
			compoundButton.setOnClickListener((View.OnClickListener) this);
			buttons[i] = compoundButton;
		}
	}

	TimeoutButtonsListener(final ScreenTimeoutToggle owner, final Dialog dialog, final byte unused) {
		this(owner, dialog);
	}

	private void select(final int n) {
		final int selected = this.selected;
		if (selected != n) {
			if (selected >= 0) {
				buttons[selected].setChecked(false);
			}
			buttons[n].setChecked(true);
			this.selected = n;
		}
	}

	public final void onClick(final View view) {
		final int intValue = (Integer) view.getTag();
		if (buttons[intValue].isChecked()) {
			this.select(intValue);
			owner.onTimeoutSelected(intValue);
		}
	}

	public final void selectValue(final int n) {
		if (n < 0) {
			this.select(buttons.length - 1);
		} else {
			final int binarySearch = Arrays.binarySearch(ScreenTimeoutToggle.timeouts, n);
			if (binarySearch >= 0) {
				this.select(binarySearch);
			}
		}
	}
}
