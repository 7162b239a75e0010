package com.fentevio.quicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.tiles.CallSettings;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(value = R.layout.activity_w_single_choice)
public class CallSettingsWidgetActivity extends BaseWidgetActivity {

	private RadioGroup choiceGroup;

	@Override
	final protected Widget createWidget(int typeId, boolean forRow, Intent data) {
		CallSettings widget = (CallSettings) WidgetPickerActivity.buildWidget(typeId, forRow, data);
		// button3 saves screen 0, button4 saves 1 and button5 saves 2. With nothing checked, screen
		// keeps whatever buildWidget gave it.
		switch (choiceGroup.getCheckedRadioButtonId()) {
		case R.id.button3:
			widget.screen = 0;
			break;
		case R.id.button4:
			widget.screen = 1;
			break;
		case R.id.button5:
			widget.screen = 2;
			break;
		}
		return widget;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewText(R.id.button3, R.string.w_call_settings);
		setViewText(R.id.button4, R.string.w_call_forwarding);
		setViewText(R.id.button5, R.string.w_call_additional);
		choiceGroup = (RadioGroup) findViewById(R.id.container);
		// Preselects the first choice, so saving without a tap stores screen 0.
		choiceGroup.check(R.id.button3);
	}

}
