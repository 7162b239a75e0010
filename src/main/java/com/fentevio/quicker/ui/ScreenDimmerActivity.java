/*
 * Shows or removes a full-screen, non-touchable, translucent black overlay window that darkens the
 * display, using a short-lived activity that finishes as soon as it has acted. State is static and
 * shared across launches: dimmerOn is the requested state, set by toggle, startIfEnabled or a
 * boolean "target" extra, and wasDimmed is the state last applied. A launch whose target equals
 * wasDimmed does nothing. The overlay view is inflated once and reused, and DimmerService runs
 * while the overlay is shown. On API 17 and later the window is added and removed through the
 * hidden WindowManagerGlobal by reflection; earlier releases use the hidden default
 * WindowManagerImpl.
 */
package com.fentevio.quicker.ui;

import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.DimmerService;
import com.fentevio.quicker.prefs.ScreenDimmerPreference;

public class ScreenDimmerActivity extends Activity {

	/**
	 * Last state actually applied; compared with the target to skip redundant work.
	 */
	static private boolean wasDimmed = false;
	/**
	 * Requested state; public so other code can read or set it before launching the activity.
	 */
	static public boolean dimmerOn = false;
	/**
	 * A single overlay view kept across instances, so the object that was added is the same one
	 * later removed.
	 */
	static private View dimmerView;
	static public String targetExtra = "target";

	public static void startIfEnabled(final Context context) {
		// Acts only when the dimmer is requested on: it clears the request and launches the
		// activity, which then removes the overlay if one was applied. For example, with both
		// flags true, the launch sees a false target against a true wasDimmed and takes the
		// removal branch.
		if (dimmerOn) {
			dimmerOn = false;
			context.startActivity(new Intent(context, ScreenDimmerActivity.class));
		}
	}

	public static void toggle(final Context context) {
		// Flips the request before launching; the new instance reads dimmerOn as its target.
		dimmerOn = !dimmerOn;
		context.startActivity(new Intent(context, ScreenDimmerActivity.class));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent goes through the same path as later intents delivered to an
		// existing instance.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A "target" extra overrides the request; without one, the current dimmerOn stays as
			// the default.
			dimmerOn = extras.getBoolean(targetExtra, dimmerOn);
		}

		// use wasDimmed to remember the original state of the dimmer -- if wasDimmed == targetState then the dimmer is already in that state
		final boolean targetState = dimmerOn;
		if (wasDimmed == targetState) {
			finish();
			return;
		}

		if (dimmerView == null) {
			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View dimView = li.inflate(R.layout.screen_dimmer, null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				final String methodName = "setFilterTouchesWhenObscured";
				try {
					// Called by reflection so the code still loads where the method is missing. A
					// failure is only logged, and the view is used anyway.
					Method m = dimView.getClass().getMethod(methodName, boolean.class);
					m.invoke(dimView, true);
				} catch (Exception e) {
					Log.w("bwx.quicker", "cannot call " + methodName, e);
				}
			}
			dimmerView = dimView;
		}

		// Dim level from settings, 125 when unset; it is also checked for flag bit 512 below.
		final int dimAmount = ((Quicker) getApplication()).getInt("dimmer", 125);

		// alpha and RGB
		int argb = (255 - ScreenDimmerPreference.getAlphaByte(dimAmount)) << 24;
		argb += 0x00000000;
		dimmerView.setBackgroundColor(argb);

		if (targetState) {
			// create layout parameters
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.y = 0;
			lp.x = 0;

			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			// A system overlay with the not-focusable and not-touchable flags draws over other
			// apps without taking input.
			lp.type = LayoutParams.TYPE_SYSTEM_OVERLAY;

			lp.format = PixelFormat.TRANSPARENT;

			lp.windowAnimations = android.R.style.Animation_Toast;

			lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE
					| LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// The button backlight goes dark when bit 512 of the stored dim value is set, and
				// stays at full otherwise.
				lp.buttonBrightness = ScreenDimmerPreference.hasFlagBit(dimAmount, 512) ? 0f : 1f;
			}
			// on API 17+ the view is added through the hidden WindowManagerGlobal
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				View view = dimmerView;
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				try {
					// Any exception from the reflective lookup or call is logged, and the service
					// is still started below.
					Object mgr = getWindowManagerGlobal();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// From API 30 the method also takes the user id (uid / 100000).
						Method m = mgr.getClass().getMethod("addView", View.class, ViewGroup.LayoutParams.class,
								Display.class, Window.class, int.class);
						m.invoke(mgr, view, lp, display, null, android.os.Process.myUid() / 100000);
					} else {
						Method m = mgr.getClass().getMethod("addView", View.class, ViewGroup.LayoutParams.class,
								Display.class, Window.class);
						m.invoke(mgr, view, lp, display, null);
					}
				} catch (Exception e) {
					Log.e("bwx.quicker", "", e);
				}
			} else {
				WindowManager wm = getWindowManagerImpl();
				wm.addView(dimmerView, lp);
			}

			startService(new Intent(this, DimmerService.class));
		} else {
			// on API 17+ the view is removed through the hidden WindowManagerGlobal
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				View view = dimmerView;
				try {
					Object mgr = getWindowManagerGlobal();
					// Removes the same stored view object that was added. A failure is logged, and
					// the service is still stopped.
					Method m = mgr.getClass().getMethod("removeView", View.class, boolean.class);
					m.invoke(mgr, view, false);
				} catch (Exception e) {
					Log.e("bwx.quicker", "", e);
				}
			} else {
				WindowManager wm = getWindowManagerImpl();
				wm.removeView(dimmerView);
			}

			stopService(new Intent(this, DimmerService.class));
		}

		// Recorded only after the add or remove path has run, so the next launch compares against
		// this state.
		wasDimmed = targetState;
		finish();
	}

	/**
	 * Gets a reference to the hidden object WindowManagerGlobal, or null if not available.
	 * 
	 * @return the WindowManagerGlobal
	 */
	private static Object getWindowManagerGlobal() {
		String cn = "android.view.WindowManagerGlobal";
		try {
			Class<?> cls = Class.forName(cn);
			Method m = cls.getMethod("getInstance");
			return m.invoke(cls);
		} catch (Exception e) {
			Log.e("bwx.quicker", "", e);
			return null;
		}
	}

	/**
	 * Uses reflection to get the default WindowManagerImpl, or null if not available.
	 * 
	 * @return the default window manager
	 */
	private static WindowManager getWindowManagerImpl() {
		String cn = "android.view.WindowManagerImpl";
		try {
			Class<?> cls = Class.forName(cn);
			Method m = cls.getMethod("getDefault");
			return (WindowManager) m.invoke(cls);
		} catch (Exception e) {
			Log.w("bwx.quicker", "", e);
			return null;
		}
	}

}
