/*
 * Drives the shape editor under Robolectric through its buttons, strips, touches and dialogs, then
 * checks the views, layers, saved image and activity each action leads to. Every test starts from
 * a freshly opened editor made in open. The tap and typeText helpers call settle after each click,
 * so posted work has run before anything is asserted. Several tests find views by their index
 * among the frame's children, which are kept in the order photo, shape, then one child per layer.
 */
package com.syvinia.shapewonder;

import static com.minebex.newsstart.Editors.dragThenZoomAndTurn;
import static com.minebex.newsstart.Editors.painted;
import static com.minebex.newsstart.Editors.settle;
import static com.minebex.newsstart.Editors.tapItem;
import static com.minebex.newsstart.Editors.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.minebex.newsstart.Editors;
import com.minebex.newsstart.GridItem;
import com.minebex.newsstart.LayerView;
import com.minebex.newsstart.R;
import com.minebex.newsstart.Welcome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShapeEditorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Shape shape;
	/** The shape's scale on the 320 x 470 screen: 960 units fill the 320 px width. */
	private final float scale = 320 / 960f;

	@Before
	public void open() throws Exception {
		shape = Editors.open(R.id.welcome_btn_shape, Editors.photo(folder.getRoot(), "p.jpg"),
				Shape.class);
	}

	private void tap(int buttonId) {
		shape.findViewById(buttonId).performClick();
		settle();
	}

	/** The photo's centre in the shape's units. */
	private float[] photoCentre() {
		// Adds 200 and 150 px to the photo view's top-left screen position and divides by scale. A
		// centre of 480, 480 therefore means a position of -40, 10, since 480 × 320/960 is 160.
		return new float[] { (shape.overlayView.getmPosX() + 200) / scale,
				(shape.overlayView.getmPosY() + 150) / scale };
	}

	@Test
	public void photoLoadsUnderTheFirstShapeThatTapsChangeAndTouchMovesZoomsAndTurnsIt() {
		assertEquals(400, shape.overlayView.getmWidth());
		assertEquals(shape.overlayView, shape.frameLayout.getChildAt(0));
		assertEquals(shape.editorView, shape.frameLayout.getChildAt(1));
		assertEquals(View.VISIBLE, shape.findViewById(R.id.shape_items).getVisibility());
		assertArrayEquals(new float[] { 480, 480 }, photoCentre(), 0.5f);

		// Choosing shape 2 recentres the photo on that shape, at 400, 520 in shape units.
		tapItem(shape, R.id.shape_items, 2);
		assertArrayEquals(new float[] { 400, 520 }, photoCentre(), 0.5f);

		float x = shape.overlayView.getmPosX(), y = shape.overlayView.getmPosY();
		dragThenZoomAndTurn(shape.overlayView, 150, 150, 30, -10);
		assertEquals(x + 30, shape.overlayView.getmPosX(), 0.01f);
		assertEquals(y - 10, shape.overlayView.getmPosY(), 0.01f);
		// Expects 1.6: the test takes the photo's scale before the pinch as 0.8, and the helper's
		// pinch doubles it.
		assertEquals(0.8f * 2, shape.overlayView.getmScaleFactor(), 0.01f);
		assertEquals(90, shape.overlayView.getmRotateDegree(), 0.01f);
	}

	@Test
	public void backgroundFillsTheShapeAndStaysWhenTheShapeChanges() {
		tap(R.id.background_Button);
		tapItem(shape, R.id.background_items, 1);
		// Item 1 of the background strip is bg_02.png. Pixel 5, 5 is a point that the shape leaves
		// to the background.
		int background = shape.assetHelper.loadBitmap("shape_backgrounds/bg_02.png").getPixel(5, 5);
		assertEquals(background, shape.editorView.getBackgroundShaderedBitmap().getPixel(5, 5));
		tap(R.id.shape_Button);
		tapItem(shape, R.id.shape_items, 1);
		Bitmap shown = shape.editorView.getBackgroundShaderedBitmap();
		assertEquals(background, shown.getPixel(5, 5));
		// Inside shape 1 the shaded background is fully transparent, so the photo beneath can show
		// through.
		assertEquals(0, Color.alpha(shown.getPixel(400, 520)));
	}

	@Test
	public void effectsAreNamedAndRecolourThePhoto() {
		tap(R.id.effect_Button);
		String[] names = shape.getResources().getStringArray(R.array.filter_names);
		assertEquals(names.length, shape.items.size());
		assertEquals(names[2], ((GridItem) shape.items.get(2)).name);
		tapItem(shape, R.id.effect_items, 1);
		// painted passes red through the photo's paint. The test takes equal red and blue channels
		// as the sign that effect 1 turned the colour grey.
		int gray = painted(Color.RED, shape.overlayView.getPaint());
		assertEquals(Color.red(gray), Color.blue(gray));
		assertEquals(1, shape.getSelectedIndex(R.id.effect_items));
	}

	@Test
	public void eachStickerTapAddsALayerThatMovesZoomsTurnsAndFlips() {
		tap(R.id.sticker_Button);
		tapItem(shape, R.id.sticker_items, 0);
		tapItem(shape, R.id.sticker_items, 0);
		// Two taps on the same sticker add two layers, and none of the map's keys is 1, 2 or 3.
		assertEquals(2, shape.layers.size());
		assertFalse(shape.layers.containsKey(1) || shape.layers.containsKey(2)
				|| shape.layers.containsKey(3));
		// Child 3 is the second sticker, because 0 is the photo, 1 the shape and 2 the first
		// sticker.
		LayerView top = (LayerView) shape.frameLayout.getChildAt(3);
		float x = top.getmPosX();
		// a touch off the sticker moves the photo, not the sticker
		float photoX = shape.overlayView.getmPosX();
		shape.frameLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 40));
		shape.frameLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 40));
		assertEquals(photoX + 10, shape.overlayView.getmPosX(), 0.01f);
		// Pressing 50 px inside the sticker's top-left corner makes the frame send the drag and
		// pinch to the top layer instead of the photo.
		dragThenZoomAndTurn(shape.frameLayout, x + 50, top.getmPosY() + 50, 20, 0);
		assertEquals(x + 20, top.getmPosX(), 0.01f);
		assertEquals(2, top.getmScaleFactor(), 0.01f);
		assertEquals(90, top.getmRotateDegree(), 0.01f);
		assertFalse(top.getAllParams().flipped);
		// The flip icon sits at the layer's top-right corner, so that corner is mapped through the
		// draw matrix into screen coordinates before being touched.
		float[] flipIcon = { top.getmWidth(), 0 };
		top.getDrawMatrix().mapPoints(flipIcon);
		top.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, flipIcon[0], flipIcon[1]));
		assertTrue(top.getAllParams().flipped);
		tap(R.id.shape_Button);
		tapItem(shape, R.id.shape_items, 1);
		// Changing the shape leaves the layers in place above the photo and shape.
		assertEquals(top, shape.frameLayout.getChildAt(3));
	}

	private void typeText(String text) {
		// Fills the newest alert dialog's text field and presses its positive button, which is how
		// the text tool's prompt is answered.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void textItemAsksForTextAndAddsItInThatFontAsALayerThatItsEditIconReopens() {
		tap(R.id.text_Button);
		tapItem(shape, R.id.text_items, 1);
		typeText("Hello");
		LayerView text = (LayerView) shape.layers.values().iterator().next();
		assertEquals("Hello", shape.settings.text);
		Bitmap serif = text.getmImage();
		tapItem(shape, R.id.text_items, 0);
		typeText("Hello");
		LayerView mono = (LayerView) shape.frameLayout.getChildAt(3);
		// The same text set in font item 1 and then font item 0 gives two different bitmaps.
		assertFalse(serif.sameAs(mono.getmImage()));

		// The edit icon sits at the layer's top-left corner. Its dialog changes this layer rather
		// than adding one, so the count stays at 2, and the shorter text makes the layer narrower.
		float[] editIcon = { 0, 0 };
		mono.getDrawMatrix().mapPoints(editIcon);
		mono.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, editIcon[0], editIcon[1]));
		typeText("Hi");
		assertEquals(2, shape.layers.size());
		assertTrue(mono.getmWidth() < serif.getWidth());
	}

	@Test
	public void okSavesWhatTheScreenShowsAt960AndShowsItWithTheFinishBars() {
		tap(R.id.sticker_Button);
		tapItem(shape, R.id.sticker_items, 1);
		tap(R.id.ok_Button);
		// The saved image is looked for in the SPCollage folder of external storage, which must
		// then hold only this one file.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "SPCollage").listFiles();
		assertEquals(1, saved.length);
		Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(960, result.getWidth());
		assertEquals(960, result.getHeight());
		// Samples at a corner, at both sides and at the centre check that each part was drawn at
		// its place on the 960-unit image.
		assertClose(Color.rgb(0xF8, 0xBB, 0xD0), result.getPixel(20, 20));
		assertClose(Color.RED, result.getPixel(200, 480));
		assertClose(Color.BLUE, result.getPixel(760, 480));
		assertClose(Color.rgb(0x1E, 0x88, 0xE5), result.getPixel(480, 480));
		// The file is also registered with the media store, and the insert carries the file's path
		// in _data.
		assertEquals(saved[0].getPath(), shadowOf(shape.getContentResolver()).getInsertStatements()
				.get(0).getContentValues().getAsString("_data"));
		// The finish bars appear, including the view with id 1142015. Going back from that screen
		// finishes the editor.
		assertNotNull(shape.findViewById(1142015));
		assertNotNull(shape.findViewById(R.id.main_rl_back_home));
		assertNotNull(shape.findViewById(R.id.finish_btn_rate));
		Editors.back(shape);
		assertTrue(shape.isFinishing());
	}

	/**
	 * Passes when the red, green and blue differences add up to less than 40, with alpha ignored.
	 * For example, 0xF8BBD0 against 0xF0BBD0 differs by 8 and passes. On failure the message is
	 * the actual colour in hex.
	 */
	private static void assertClose(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	@Test
	public void cancelAndBackAskNoStaysYesGoesToWelcome() {
		tap(R.id.cancel_Button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No closes the dialog and keeps the editor open. Going back then brings the same question
		// up again.
		dialog.findViewById(R.id.btnNo).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(shape.isFinishing());
		Editors.back(shape);
		assertFalse(shape.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Yes starts Welcome and finishes the editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertEquals(Welcome.class.getName(),
				shadowOf(shape).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shape.isFinishing());
	}

	@Test
	public void aPhotoThatCantBeReadGoesBackToWelcome() throws Exception {
		// newFile creates an empty file, which cannot be decoded. No photo view is built, and the
		// editor returns to Welcome.
		Shape broken = Editors.open(R.id.welcome_btn_shape,
				Uri.fromFile(folder.newFile("broken.jpg")), Shape.class);
		assertNull(broken.overlayView);
		assertEquals(Welcome.class.getName(),
				shadowOf(broken).getNextStartedActivity().getComponent().getClassName());
		assertTrue(broken.isFinishing());
	}

	@Test
	public void withNoShapeCancelLeavesAtOnce() {
		// With no shape view, cancel goes straight to Welcome and shows no dialog.
		shape.editorView = null;
		tap(R.id.cancel_Button);
		assertEquals(Welcome.class.getName(),
				shadowOf(shape).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shape.isFinishing());
	}

	@Test
	public void tappingTheOpenTabAgainHidesAndShowsItsStrip() {
		View strip = shape.findViewById(R.id.ll_lisview);
		// The shape tab is open at the start, so the first tap hides its strip and the second tap
		// shows it again.
		tap(R.id.shape_Button);
		assertEquals(View.GONE, strip.getVisibility());
		tap(R.id.shape_Button);
		assertEquals(View.VISIBLE, strip.getVisibility());
	}

	@Test
	public void thumbnailsGrowWithTheDensityBand() {
		// Below 160 dpi the size stays as given. At 160, 240 and 320 dpi the width gains 10, 30
		// and 50 and the height gains 11, 33 and 56. So 45 × 45 becomes 55 × 56, 75 × 78 and 95 ×
		// 101.
		assertArrayEquals(new int[] { 45, 45 }, Shape.scaleForDensity(45, 45, 159));
		assertArrayEquals(new int[] { 55, 56 }, Shape.scaleForDensity(45, 45, 160));
		assertArrayEquals(new int[] { 75, 78 }, Shape.scaleForDensity(45, 45, 240));
		assertArrayEquals(new int[] { 95, 101 }, Shape.scaleForDensity(45, 45, 320));
	}

	@Test
	public void onlyShapesBackgroundsAndEffectsKeepAChosenIndex() {
		// Shapes and backgrounds keep a chosen index, and the background's starts at 0. Stickers
		// and text report -1.
		tapItem(shape, R.id.shape_items, 2);
		assertEquals(2, shape.getSelectedIndex(R.id.shape_items));
		assertEquals(0, shape.getSelectedIndex(R.id.background_items));
		assertEquals(-1, shape.getSelectedIndex(R.id.sticker_items));
		assertEquals(-1, shape.getSelectedIndex(R.id.text_items));
	}
}
