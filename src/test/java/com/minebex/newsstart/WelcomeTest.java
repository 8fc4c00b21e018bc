/*
 * Checks that the welcome screen's shape and grid buttons each open their own editor with a
 * temporary photo. In both editors the photo arrives in a photo view 400 px wide. The Editors
 * helpers create the photo and drive the launch.
 */
package com.minebex.newsstart;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.syvinia.shapewonder.Shape;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eachButtonPicksAPhotoAndOpensItsEditorWithIt() throws Exception {
		Uri photo = Editors.photo(folder.getRoot(), "p.jpg");
		Shape shape = Editors.open(R.id.welcome_btn_shape, photo, Shape.class);
		assertEquals(400, ((CollagePhotoView) shape.frameLayout.getChildAt(0)).getmWidth());
		GridEditor grid = Editors.open(R.id.welcome_btn_grid, photo, GridEditor.class);
		assertEquals(400, ((CollagePhotoView) grid.photoViews.get(1)).getmWidth());
	}
}
