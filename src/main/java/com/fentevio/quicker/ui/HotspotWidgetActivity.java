/*
 * Adds a hotspot widget exactly as WidgetPickerActivity.buildWidget creates it. Its view1 opens
 * the first available hotspot settings screen through DeviceSettings.launchFirstAvailable.
 */
package com.fentevio.quicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.tiles.HotspotTile;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(value = R.layout.activity_w_hotspot_config)
public class HotspotWidgetActivity extends BaseWidgetActivity {

	@Override
	final protected Widget createWidget(int typeId, boolean forRow, Intent data) {
		return WidgetPickerActivity.buildWidget(typeId, forRow, data);
	}

	@Override
	public void onClick(View view) {
		// Only view1 is handled here, and every other click is passed to the base activity.
		if (view.getId() == R.id.view1) {
			DeviceSettings.launchFirstAvailable(this, new HotspotTile(this));
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.view1).setOnClickListener(this);
	}

}
