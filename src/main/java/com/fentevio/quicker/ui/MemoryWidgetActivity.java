/*
 * Stores which memory figure a row widget shows: value 0 for the first choice (button3), and 1 for
 * the second choice or when nothing is checked. The first choice is preselected, so saving without
 * a tap stores 0.
 */
package com.fentevio.quicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.tiles.IntDataRow;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(value = R.layout.activity_w_single_choice)
public class MemoryWidgetActivity extends BaseWidgetActivity {

	private RadioGroup choiceGroup;

	@Override
	final protected Widget createWidget(int typeId, boolean forRow, Intent data) {
		IntDataRow widget = (IntDataRow) WidgetPickerActivity.buildWidget(typeId, forRow, data);
		widget.value = choiceGroup.getCheckedRadioButtonId() == R.id.button3 ? 0 : 1;
		return widget;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewText(R.id.text1, R.string.w_choose_widget);
		setViewText(R.id.button3, R.string.w_memory_phone);
		setViewText(R.id.button4, R.string.w_memory_external);
		hideExtraButton();
		choiceGroup = (RadioGroup) findViewById(R.id.container);
		choiceGroup.check(R.id.button3);
	}

}
