/*
 * Starts Welcome, then the shape editor and the grid editor, each with the test photo. Each screen
 * is drawn into a PNG under target/screens, and the file's path is printed.
 */
package com.minebex.newsstart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: Welcome, then each editor with a photo handed to its picker.
 * Writes a screenshot of each screen to target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private final File screens = new File("target/screens");

	@Test
	public void start() throws Exception {
		// The folder holds both the test photo and the screenshots.
		screens.mkdirs();
		android.net.Uri photo = Editors.photo(screens, "photo.jpg");
		shot(Editors.welcome(), "welcome");
		Activity shape = Editors.open(R.id.welcome_btn_shape, photo, com.syvinia.shapewonder.Shape.class);
		shot(shape, "shape");
		Activity grid = Editors.open(R.id.welcome_btn_grid, photo, GridEditor.class);
		shot(grid, "grid");
	}

	private void shot(Activity activity, String name) throws Exception {
		// Waits 500 ms of wall-clock time, then settles the looper before drawing.
		Thread.sleep(500);
		Editors.settle();
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
		// is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + new File(screens, name + ".png").getAbsolutePath());
	}
}
