/*
 * Serves as an image loader processor that scales each loaded bitmap to a fixed width x height
 * with filtering.
 */
package com.syvinia.shapewonder;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Scales each loaded thumbnail to width x height.
 */
class ThumbnailProcessor implements BitmapProcessor {
	private final int width;
	private final int height;

	ThumbnailProcessor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		// The aspect ratio is not kept: a 200x100 bitmap set to 80x80 comes out stretched into a
		// square.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
