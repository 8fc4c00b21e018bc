package com.syvinia.shapewonder;

import android.graphics.Bitmap;

/**
 * Scales each loaded thumbnail to width x height.
 */
class ThumbnailProcessor implements com.a.a.b.g.a {
	private final int width;
	private final int height;

	ThumbnailProcessor(Shape shape, int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap a(Bitmap bitmap) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
