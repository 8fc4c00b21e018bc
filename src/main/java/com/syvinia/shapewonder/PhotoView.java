/*
 * A CollagePhotoView with no id, which ImageLoadTask creates for the picked photo. applyEffect
 * only forwards the index to setColorFilter.
 */
package com.syvinia.shapewonder;

import android.content.Context;
import android.view.View;

import com.minebex.newsstart.CollagePhotoView;

/**
 * The photo under the shape.
 */
public class PhotoView extends CollagePhotoView {
	public PhotoView(Context context) {
		super(context, View.NO_ID);
	}

	/**
	 * Recolours it with filter index of FilterCatalog's list; 0 is the original.
	 */
	public void applyEffect(int index) {
		setColorFilter(index);
	}
}
