/*
 * Keeps the camera LED lit behind a dimmed page while the activity is in the foreground. onResume
 * turns the torch on, onPause turns it off, and a tap on button1 finishes the activity.
 * FlashlightWidgetActivity calls supportsFlashlight before it offers the LED mode.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fentevio.quicker.R;
import com.fentevio.quicker.device.ScreenBrightness;

import java.util.List;

public class LedFlashlightActivity extends Activity implements View.OnClickListener {

	private TorchSwitch flashlightController;

	public static boolean supportsFlashlight(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// The device must report a camera flash. From API 8 the camera is opened to ask about
			// torch mode and is released in the finally block. A non-null mode list decides the
			// answer, while a null list falls through to the device-name check. Any exception is
			// logged and gives false.
			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					Camera camera = Camera.open();
					if (camera != null) {
						try {
							List<String> modes = camera.getParameters().getSupportedFlashModes();
							if (modes != null) {
								return modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
							}
						} finally {
							camera.release();
						}
					}
				}
				// devices known to support the torch without reporting it
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && ("U20a".equals(Build.DEVICE) || "E10a".equals(Build.DEVICE) || "X10i".equals(Build.DEVICE))) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("bwx.quicker", "", e);
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_led_flashlight);
		Window window = getWindow();
		WindowManager.LayoutParams layout = window.getAttributes();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			layout.buttonBrightness = 0;
		}
		// This converts minBrightness from the 0–255 scale to the window's 0–1 range, so 20
		// becomes about 0.078.
		layout.screenBrightness = ScreenBrightness.minBrightness / 255f;
		// These flags let the page appear over the lock screen, turn the screen on and keep it on.
		layout.flags |= WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		window.setAttributes(layout);
		findViewById(R.id.button1).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		flashlightController.setTorch(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flashlightController == null) {
			// The controller is created on the first resume: API 14 gets NightCameraTorch and
			// every other release gets CameraTorch.
			flashlightController = Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new NightCameraTorch(this) : new CameraTorch(this);
		}
		flashlightController.setTorch(true);
	}

}
