/*
 * Shows a full-screen layout that keeps the screen on, turns it on, dismisses the keyguard, and
 * closes when its button is clicked. An OrientationListener built with this activity starts
 * listening in onCreate, and the static applyFullBrightness sets the window brightness to maximum
 * and hides the text view.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.fentevio.quicker.R;

public class ScreenFlashlightActivity extends Activity implements View.OnClickListener {

	OrientationListener orientationListener = new OrientationListener(this);

	/** Sets the window to full brightness and hides the text view. */
	static void applyFullBrightness(ScreenFlashlightActivity activity) {
		final Window window = activity.getWindow();
		final LayoutParams attributes = window.getAttributes();
		attributes.screenBrightness = 1.0F;
		window.setAttributes(attributes);
		activity.findViewById(R.id.text1).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_flashlight);
		final Window window = getWindow();
		final LayoutParams params = window.getAttributes();
		// The flags are OR-ed into the existing attributes, so flags already set on the window are
		// kept.
		params.flags |= LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON
				| LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_DISMISS_KEYGUARD;
		window.setAttributes(params);
		findViewById(R.id.button1).setOnClickListener(this);
		orientationListener.setListening(true);
	}

}
