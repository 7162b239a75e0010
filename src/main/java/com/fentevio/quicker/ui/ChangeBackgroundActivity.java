/*
 * Maps a stored background value to a drawable and lets the user change it from a list of options.
 * getBackgroundResource returns the blue stripes drawable for 0, a random pick for 1, and an entry
 * of backgroundIds for any other value. setBackgroundIndex stores the choice and posts a
 * BackgroundResultRunnable on a handler created with the activity.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;

public class ChangeBackgroundActivity extends Activity {
	/**
	 * Entries 0 and 1 are never read, because value 0 returns early and value 1 is replaced by a
	 * random index.
	 */
	public static final int[] backgroundIds =
			 { 0, 0, R.drawable.bg_carbon_black, R.drawable.bg_carbon_gray, R.drawable.bg_carbon_violet, R.drawable.bg_circles_blue, R.drawable.bg_carbon_blue,
			  R.drawable.bg_circles_green, R.drawable.bg_carbon_moonlit, R.drawable.bg_circles_orange, R.drawable.bg_carbon_red, R.drawable.bg_circles_rosa,
			  R.drawable.bg_circles_ping };

	public static int getBackgroundResource(int value) {
		if (value == 0) {
			return R.drawable.bg_stripes_blue;
		} else {
			// 1 picks a random background from the list
			if (value == 1) {
				// This yields an index from 2 to length − 1. With 13 entries, a random 0.55 gives
				// 2 + 5.5 = 7.5, which rounds to 8.
				value = (int) Math.round(2 + Math.random() * (backgroundIds.length - 3));
			}
			return backgroundIds[value];
		}
	}

	private final Handler handler = new Handler();
	int backgroundIndex;

	public final int getBackgroundIndex() {
		return backgroundIndex;
	}

	public final void setBackgroundIndex(int value) {
		backgroundIndex = value;
		handler.post(new BackgroundResultRunnable(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backgroundIndex = Quicker.backgroundValue;
		setContentView(R.layout.activity_simple_list);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		listView.setItemsCanFocus(true);
		listView.setAdapter(new BackgroundOptionsAdapter(this));
	}

}
