/*
 * Checks GridEditor through its own buttons and strips. Before each test, a fresh editor is opened
 * from Welcome with the test photo. The tests then read the editor's fields, such as photoViews,
 * layers and secondLevelLayout, and the static EditorState, after each tap has settled the main
 * looper.
 */
package com.minebex.newsstart;

import static com.minebex.newsstart.Editors.painted;
import static com.minebex.newsstart.Editors.settle;
import static com.minebex.newsstart.Editors.tapItem;
import static com.minebex.newsstart.Editors.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GridEditorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Uri photo;
	private GridEditor grid;

	@Before
	public void open() throws Exception {
		// The temporary folder holds the test photo, and every test starts from a newly opened
		// editor with one photo.
		photo = Editors.photo(folder.getRoot(), "p.jpg");
		grid = Editors.open(R.id.welcome_btn_grid, photo, GridEditor.class);
	}

	/**
	 * Settling after the click lets any posted work finish before the test checks the result.
	 */
	private void tap(int buttonId) {
		grid.findViewById(buttonId).performClick();
		settle();
	}

	/**
	 * The plus button asks for the picker, and the same test photo is handed back.
	 */
	private void addPhoto() {
		tap(R.id.grid_btn_add);
		Editors.pick(grid, photo);
		settle();
	}

	/**
	 * photoViews is keyed by photo number, starting at 1 for the photo the editor opened with.
	 */
	private CollagePhotoView photo(int key) {
		return (CollagePhotoView) grid.photoViews.get(key);
	}

	@Test
	public void plusAddsPhotosUpToTheLimitThenSaysSo() {
		assertEquals(1, grid.photoViews.size());
		assertNotNull(grid.collageView);
		assertNotNull(grid.highlightView);
		// Each added photo goes into both photoViews and EditorState.collageItems, up to
		// EditorState.maxPhotos.
		for (int count = 2; count <= EditorState.maxPhotos; count++) {
			addPhoto();
			assertEquals(count, grid.photoViews.size());
			assertEquals(count, EditorState.collageItems.size());
		}
		// At the limit, the plus button starts no picker and shows a toast naming the limit.
		tap(R.id.grid_btn_add);
		assertNull(shadowOf(grid).getNextStartedActivityForResult());
		assertEquals("the max limit " + EditorState.maxPhotos, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void layoutFilterAndBackgroundStripsApplyAndTheirToolClosesThem() {
		addPhoto();
		tap(R.id.grid_btn_layout);
		// The layout strip is found by id 2811; with two photos, it offers two layouts.
		AdapterView<?> layouts = grid.findViewById(2811);
		assertEquals(2, layouts.getAdapter().getCount());
		// Layout 0 gives photo 1 the full 960 width, and layout 1 halves it to 480.
		assertEquals(960, photo(1).getRect().getWidth(), 0.01f);
		tapItem(grid, 2811, 1);
		assertEquals(480, photo(1).getRect().getWidth(), 0.01f);

		tap(R.id.grid_btn_filters);
		AdapterView<?> filters = grid.findViewById(404);
		assertEquals(6, filters.getAdapter().getCount());
		assertEquals("Sepia", ((FilterItem) filters.getAdapter().getItem(2)).name);
		// Only the highlighted photo 2 takes filter 1. Red comes out grey, with equal red and
		// green, while photo 1 still paints red unchanged.
		grid.highlightPhotoAt(2);
		tapItem(grid, 404, 1);
		int gray = painted(Color.RED, photo(2).getPaint());
		assertEquals(Color.red(gray), Color.green(gray));
		assertEquals(Color.RED, painted(Color.RED, photo(1).getPaint()));

		tap(R.id.grid_btn_background);
		assertEquals(4, ((AdapterView<?>) grid.findViewById(2711)).getAdapter().getCount());
		// Background item 2 gives the collage view a bitmap background.
		tapItem(grid, 2711, 2);
		assertTrue(grid.collageView.getBackground() instanceof BitmapDrawable);
		// Tapping the open strip's own tool hides the second level, and another tool shows it
		// again with that tool's items.
		tap(R.id.grid_btn_background);
		assertEquals(View.GONE, grid.secondLevelLayout.getVisibility());
		tap(R.id.grid_btn_layout);
		assertEquals(View.VISIBLE, grid.secondLevelLayout.getVisibility());
		assertEquals(2, ((AdapterView<?>) grid.findViewById(2811)).getAdapter().getCount());
	}

	@Test
	public void aTappedPhotoIsHighlightedAndTheEditToolsTurnFlipDeleteAndSwapIt() {
		tap(R.id.grid_btn_edit);
		// With one photo, delete is not clickable; a second photo makes it clickable.
		assertFalse(grid.findViewById(R.id.edit_tools_btn_delete).isClickable());
		addPhoto();
		assertTrue(grid.findViewById(R.id.edit_tools_btn_delete).isClickable());
		// A touch at (10, 10) on photo 1 selects it.
		photo(1).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		assertEquals(1, grid.selectedPhotoId);
		tap(R.id.edit_tools_btn_l_rotate);
		tap(R.id.edit_tools_btn_r_rotate);
		tap(R.id.edit_tools_btn_r_rotate);
		// One left turn and two right turns leave a net 3 degrees.
		assertEquals(3, photo(1).getmRotateDegree(), 0.01f);
		tap(R.id.edit_tools_btn_h_flip);
		assertTrue(photo(1).mFlipped);

		// Swap shows a prompt toast. Highlighting photo 1 and then photo 2 exchanges their
		// bitmaps, and assertSame checks that the same objects moved.
		Bitmap first = photo(1).getmImage(), second = photo(2).getmImage();
		tap(R.id.edit_tools_btn_swap);
		assertEquals(grid.getString(R.string.grid_tools_choose_image_to_swap),
				ShadowToast.getTextOfLatestToast());
		grid.highlightPhotoAt(1);
		grid.highlightPhotoAt(2);
		assertSame(second, photo(1).getmImage());
		assertSame(first, photo(2).getmImage());

		// Delete removes the selected photo, leaving one photo view and one child in the holder.
		tap(R.id.edit_tools_btn_delete);
		assertEquals(1, grid.photoViews.size());
		assertEquals(1, grid.findViewById(R.id.photos_holder) == null ? 0
				: ((android.view.ViewGroup) grid.findViewById(R.id.photos_holder)).getChildCount());
		// With one photo left, delete does nothing, even when called with a null view.
		grid.highlightPhotoAt(1);
		grid.processForDeleteButton(null);
		assertEquals(1, grid.photoViews.size());
	}

	@Test
	public void textToolPutsTheTextOnTheCollageAndResetClearsIt() {
		// The text tool opens a dialog prefilled with preview_text. Its positive button adds
		// exactly one LayerView to layers, and resetEditor removes it again.
		tap(R.id.grid_btn_text);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals(grid.getString(R.string.preview_text), input.getText().toString());
		input.setText("Grid");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, grid.layers.size());
		assertTrue(grid.layers.values().iterator().next() instanceof LayerView);
		tap(R.id.grid_btn_filters);
		assertEquals(6, ((AdapterView<?>) grid.findViewById(404)).getAdapter().getCount());
		grid.resetEditor();
		assertEquals(0, grid.layers.size());
	}

	@Test
	public void saveRendersTheCollageToAJpegAndShowsIt() {
		addPhoto();
		tap(R.id.grid_btn_save);
		// The file is named by savedFileName, in SPCollage under external storage.
		File saved = new File(new File(Environment.getExternalStorageDirectory(), "SPCollage"),
				grid.savedFileName);
		Bitmap collage = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(960, collage.getWidth());
		// two cells, one above the other, each the photo's middle: green, red left, blue right
		for (int y : new int[] { 240, 720 }) {
			assertTrue(Color.green(collage.getPixel(480, y)) > 200);
			assertTrue(Color.red(collage.getPixel(100, y)) > 200);
			assertTrue(Color.blue(collage.getPixel(860, y)) > 200);
		}
		assertEquals("photo saved " + grid.savedFileName, ShadowToast.getTextOfLatestToast());
		// After saving, the saved image view and the back-home bar are shown and the strips are
		// hidden.
		assertNotNull(grid.findViewById(1142015));
		assertNotNull(grid.findViewById(R.id.main_rl_back_home));
		assertEquals(View.GONE, grid.secondLevelLayout.getVisibility());
	}

	@Test
	public void backAsksYesSavesNoCloses() {
		// Back only opens the exit dialog. Its Yes saves a file, and on a second editor No
		// finishes without saving, so savedFileName stays null.
		Editors.back(grid);
		assertFalse(grid.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		settle();
		assertTrue(new File(new File(Environment.getExternalStorageDirectory(), "SPCollage"),
				grid.savedFileName).exists());
		GridEditor other = Editors.open(R.id.welcome_btn_grid, photo, GridEditor.class);
		other.processForBackButton(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnNo).performClick();
		assertTrue(other.isFinishing());
		assertNull(other.savedFileName);
	}

	@Test
	public void photosAreDecodedAtAPowerOfTwoUnderTwiceTheLimit() throws Exception {
		Bitmap big = Bitmap.createBitmap(1300, 700, Bitmap.Config.ARGB_8888);
		File file = new File(folder.getRoot(), "big.png");
		big.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(file));
		// 1300x700 comes back as 325x175, which means each side was divided by 4.
		Bitmap loaded = grid.loadPhoto(0, file.getPath());
		assertEquals(325, loaded.getWidth());
		assertEquals(175, loaded.getHeight());
		// A file that does not exist loads as null.
		assertNull(grid.loadPhoto(0, new File(folder.getRoot(), "none.jpg").getPath()));
	}
}
