/*
 * Opens the app as the launcher would, prints a line per tile of the current screen and saves a
 * PNG of the whole window. It asserts nothing and exists to look at the start screen. Native
 * graphics and fixed 360 by 640 dp xhdpi qualifiers give a real drawing of a fixed size.
 */
package com.fentevio.quicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the app from its launcher intent under Robolectric, prints the tiles of the
 * current screen and writes a screenshot to target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = AppRun.launch().get();
		System.out.println("Started " + activity.getClass().getName() + ", current screen:");
		for (String line : AppRun.describe(AppRun.currentScreen(activity))) {
			System.out.println("  " + line);
		}
		View root = activity.getWindow().getDecorView();
		// The bitmap is sized to the decor view as laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Black goes down first, so areas the views leave transparent appear dark in the file.
		canvas.drawColor(Color.BLACK);
		root.draw(canvas);
		// The path is relative to the working directory, and target must exist for the stream to
		// open.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
