/*
 * Stores a flashlight widget's mode: the first choice (button3) stores mode 2, and the other
 * choice or no choice stores 1.
 */
package com.fentevio.quicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.tiles.FlashlightSettings;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(value = R.layout.activity_w_single_choice)
public class FlashlightWidgetActivity extends BaseWidgetActivity {

	private RadioGroup choiceGroup;

	@Override
	final protected Widget createWidget(int typeId, boolean forRow, Intent data) {
		FlashlightSettings item = (FlashlightSettings) WidgetPickerActivity.buildWidget(typeId, forRow, data);
		item.mode = choiceGroup.getCheckedRadioButtonId() == R.id.button3 ? 2 : 1;
		return item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewText(R.id.text1, R.string.w_choose_widget);
		setViewText(R.id.button3, R.string.w_flashlight_screen);
		setViewText(R.id.button4, R.string.w_flashlight_led);
		hideExtraButton();
		choiceGroup = (RadioGroup) findViewById(R.id.container);
		choiceGroup.check(R.id.button3);
		// Without LED torch support the activity saves at once with the preselected first choice,
		// so the widget gets mode 2.
		if (!LedFlashlightActivity.supportsFlashlight(this)) {
			saveAndFinish();
		}
	}

}
