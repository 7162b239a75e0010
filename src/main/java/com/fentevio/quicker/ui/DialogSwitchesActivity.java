/*
 * Shows the switches screen as a dialog-themed window over the user's chosen background. On API 14
 * and later, the window size depends on the physical screen diagonal: below 6.3 inches it fills
 * the screen, and otherwise it is a fixed panel in the bottom-right corner with orientationFixed
 * set.
 */
package com.fentevio.quicker.ui;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;

public class DialogSwitchesActivity extends SwitchesActivity {
	@Override
	final protected void setupLayout() {
		setContentView(R.layout.activity_switches);
		findViewById(R.id.drag_layer).setBackgroundResource(ChangeBackgroundActivity.getBackgroundResource(Quicker.backgroundValue));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float x = dm.widthPixels / dm.xdpi;
			float y = dm.heightPixels / dm.ydpi;
			// The diagonal in inches comes from pixels divided by dpi. For example, 1080×1920 at
			// 441 dpi gives about 2.45 by 4.35, so about 5.0 inches and a full-screen window.
			double screenInches = Math.sqrt(x * x + y * y);
			Window window = getWindow();
			// phones get a full-screen window, larger screens a fixed-size panel in the corner
			if (screenInches < 6.3) {
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				orientationFixed = true;
				// The panel is 380 by 520 density-independent pixels, so at density 2 it becomes
				// 760×1040.
				window.setLayout(Math.round(380 * dm.density), Math.round(520 * dm.density));
				window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			}
		}
	}

	@Override
	final protected boolean initTheme(boolean dialogMode) {
		setTheme(R.style.GrayTheme_SwitchesDialog);
		return true;
	}
}
