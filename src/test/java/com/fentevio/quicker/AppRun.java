package com.fentevio.quicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.CheckableRelativeLayout;
import com.fentevio.quicker.views.ScreenView;
import com.fentevio.quicker.views.WorkspaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a launcher does and lets its task queue finish.
 */
public final class AppRun {

	private AppRun() {
	}

	/** Resolves MAIN/LAUNCHER from the manifest and runs that activity up to resumed. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A user starts it with a tap, so the window opens in touch mode and no tile takes focus.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
		Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller;
	}

	/** Runs the background task queue and the main looper until both are idle. */
	public static void settle() {
		for (int i = 0; i < 4; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
					shadowOf(looper).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static ScreenView currentScreen(Activity activity) {
		WorkspaceView workspace = (WorkspaceView) activity.findViewById(R.id.container);
		return workspace.getScreenViewById(workspace.getCurrentScreenId());
	}

	/** One line per tile: its widget type, toggle state and the texts it shows. */
	public static List<String> describe(ScreenView screen) {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < screen.getChildCount(); i++) {
			View tile = screen.getChildAt(i);
			StringBuilder line = new StringBuilder("type ").append(((Widget) tile.getTag()).type);
			collect(tile, line);
			lines.add(line.toString());
		}
		return lines;
	}

	private static void collect(View view, StringBuilder line) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof CheckableRelativeLayout) {
			line.append(((CheckableRelativeLayout) view).isChecked() ? " [on]" : " [off]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), line);
			}
		}
	}
}
