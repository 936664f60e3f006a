/*
 * Boots the app's launcher activity under Robolectric against the stub back end that
 * ServerTestBase starts, and lets it settle for three seconds. It then prints the visible texts
 * and saves a 720×1280 PNG of its window. main runs the test class through JUnitCore so it can be
 * started as a plain program, prints each failure's trace and exits with 0 on success, 1
 * otherwise.
 */
package com.obnevel.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app's launcher under Robolectric against the replacement back end, prints the texts on screen
 * and writes a PNG of the screen to target/start.png. Run with `mvn -q test-compile exec:java@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTestBase {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The package manager's launch intent names the app's launcher activity.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = launch(intent);
		// About three seconds of looper time let the screen's requests to the stub server answer
		// before the screen is read; waitFor is used here only for its idling.
		long until = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > until);
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		System.out.print(texts(screen));
		// The decor view is measured and laid out at a fixed phone size before drawing, so the
		// bitmap and the view have the same bounds.
		int width = 720, height = 1280;
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// Creates target/ if it is absent, so the output stream can open.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen image: " + png.getAbsolutePath());
	}
}
