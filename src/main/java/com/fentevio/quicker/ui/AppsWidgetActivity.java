/*
 * Lets the user pick an app from a list and turns that pick into an AppItem widget. onItemClick
 * stores the tapped row's index and calls saveAndFinish. createWidget copies className,
 * packageName and label from the list item at that index onto the widget that WidgetPickerActivity
 * built.
 */
package com.fentevio.quicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.tiles.AppItem;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(value = R.layout.activity_w_app_shortcut_config)
public class AppsWidgetActivity extends BaseWidgetActivity implements AdapterView.OnItemClickListener {

	private int selectedIndex;

	@Override
	final protected Widget createWidget(int typeId, boolean forRow, Intent data) {
		AppItem item = (AppItem) WidgetPickerActivity.buildWidget(typeId, forRow, data);
		// selectedIndex must already hold the tapped row, and it stays 0 until a row is tapped.
		AppInfoItem appInfo = (AppInfoItem) ((AppListAdapter) ((ListView) findViewById(R.id.list)).getAdapter()).items.get(selectedIndex);
		item.className = appInfo.className;
		item.packageName = appInfo.packageName;
		item.label = appInfo.label;
		return item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ListView) findViewById(R.id.list)).setOnItemClickListener(this);
		new LoadAppsTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int index, long id) {
		selectedIndex = index;
		saveAndFinish();
	}

}
