/*
 * Stores the clock widget's format choice and starts the system clock. findClockIntent tries the
 * DeskClock activity in two packages in turn and returns the first that resolves, or null when
 * neither resolves. openClock starts the result and logs any exception instead of passing it on.
 */
package com.fentevio.quicker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;

import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.tiles.ClockSettings;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(value = R.layout.activity_w_single_choice)
public class ClockWidgetActivity extends BaseWidgetActivity {

	private RadioGroup choiceGroup;

	public static void openClock(Context context) {
		try {
			context.startActivity(findClockIntent(context));
		} catch (Exception e) {
			Log.e("bwx.quicker", "", e);
		}
	}

	public static Intent findClockIntent(Context context) {
		Intent clock = new Intent();
		clock.setClassName("com.google.android.deskclock", "com.android.deskclock.DeskClock");
		if (context.getPackageManager().resolveActivity(clock, 0) == null) {
			clock.setClassName("com.android.deskclock", "com.android.deskclock.DeskClock");
			if (context.getPackageManager().resolveActivity(clock, 0) == null) {
				clock = null;
			}
		}
		return clock;
	}

	@Override
	final protected Widget createWidget(int typeId, boolean forRow, Intent data) {
		ClockSettings widget = (ClockSettings) WidgetPickerActivity.buildWidget(typeId, forRow, data);
		// The format is 1 for the second choice and also when nothing is checked.
		widget.format = choiceGroup.getCheckedRadioButtonId() == R.id.button3 ? 0 : 1;
		return widget;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewText(R.id.button3, R.string.w_clock_open_settings);
		setViewText(R.id.button4, R.string.w_clock_open_alarm);
		hideExtraButton();
		choiceGroup = (RadioGroup) findViewById(R.id.container);
		// The first choice is preselected, so saving without a tap stores format 0.
		choiceGroup.check(R.id.button3);
	}

}
