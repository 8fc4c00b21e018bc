/*
 * Test helpers that drive the app as a user would under Robolectric. welcome launches the launcher
 * activity, open taps an editor button and feeds the picker a photo, then builds the editor from
 * the Intent Welcome started. The touch helpers build one- or two-finger events, and painted reads
 * what a Paint does to a colour. The helpers share the paused main looper, and settle must run
 * before any posted work is checked.
 */
package com.minebex.newsstart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Opens an editor the way a user does: Welcome's button, then a photo handed to the picker.
 */
public class Editors {
	/** The test photo: red left half, blue right half, a green square in the middle. */
	public static Uri photo(File dir, String name) throws Exception {
		// The photo is 400x300: red on x 0 to 200, blue on x 200 to 400, and a 60x60 green square
		// on x 170 to 230 and y 120 to 180, centred at (200, 150).
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawRect(0, 0, 200, 300, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(200, 0, 400, 300, paint);
		paint.setColor(Color.GREEN);
		canvas.drawRect(170, 120, 230, 180, paint);
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 95 shifts colours slightly, so tests compare against thresholds and not
		// exact values.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Hands the photo to the picker that the activity opened last. */
	public static void pick(Activity activity, Uri photo) {
		// Takes the picker request the activity recorded and returns a result for that Intent, so
		// onActivityResult receives the request code the button chose.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/** The launcher, shown; AsyncTasks run at once. */
	public static Activity welcome() {
		// Task background work now runs on the calling thread, while results posted to the main
		// looper wait for settle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher entry is Welcome before starting it.
		assertEquals(Welcome.class.getName(), launch.getComponent().getClassName());
		// setup takes the activity through create, start, resume and making it visible.
		return Robolectric.buildActivity(Welcome.class, launch).setup().get();
	}

	/** Welcome, its button for the editor tapped and the photo picked; the editor, shown. */
	public static <T extends Activity> T open(int buttonId, Uri photo, Class<T> type) {
		Activity welcome = welcome();
		// The click reaches Welcome.pickPhoto, which asks for the picker with that button's
		// request code.
		welcome.findViewById(buttonId).performClick();
		pick(welcome, photo);
		// The Intent Welcome.onActivityResult started, checked against the expected editor class.
		Intent editor = shadowOf(welcome).getNextStartedActivity();
		// Discards any request for a result still recorded on Welcome.
		shadowOf(welcome).getNextStartedActivityForResult();
		assertEquals(type.getName(), editor.getComponent().getClassName());
		// The Uri must be on the application before the editor opens, since that is where the
		// editor reads it.
		assertEquals(photo, ((SPCollage) welcome.getApplication()).getImageUri());
		T activity = Robolectric.buildActivity(type, editor).setup().get();
		// Lets the editor's posted work, such as a finished photo load, run before it is returned.
		settle();
		return activity;
	}

	public static void settle() {
		// Advances the paused main looper by 100 ms, running every task due within that time,
		// delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Presses and lets go of the back key, as a user does. */
	public static void back(Activity activity) {
		// Both down and up are sent because back handling can act on either one.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Taps item position of the list with that id. */
	public static void tapItem(Activity activity, int listId, int position) {
		settle();
		AdapterView<?> list = activity.findViewById(listId);
		// getChildAt counts only the shown rows, so the first visible position is subtracted:
		// position 5 with first visible 3 is child 2. The position also serves as the id, matching
		// ItemAdapter.getItemId.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
				position, position);
		settle();
	}

	/** A touch event of one finger, or of two (x0, y0, x1, y1). */
	public static MotionEvent touch(int action, float... xy) {
		// Two values per finger; an odd trailing value is ignored. Pointer ids run from 0 to count
		// - 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Zero times, meta and button state, precision 1, and zero device, edge, source and flags.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** One finger drags by (dx, dy) from (x, y); then two fingers from 100 apart across to 200 apart upright. */
	public static void dragThenZoomAndTurn(View view, float x, float y, float dx, float dy) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx, y + dy));
		// The pointer index 1 goes into the action's index bits, and the second finger lands 100
		// right of the first.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + dx, y + dy, x + dx + 100, y + dy));
		// The second finger moves to 200 below the first, so the span doubles from 100 to 200 and
		// the line between the fingers turns a quarter turn.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx, y + dy, x + dx, y + dy + 200));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + dx, y + dy));
	}

	/** The colour the paint gives to a pixel of that colour. */
	public static int painted(int color, Paint paint) {
		// Draws a one-pixel bitmap of that colour through the paint onto a blank pixel, so any
		// colour filter on the paint shows in the result.
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		pixel.eraseColor(color);
		Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(pixel, 0, 0, paint);
		return out.getPixel(0, 0);
	}
}
