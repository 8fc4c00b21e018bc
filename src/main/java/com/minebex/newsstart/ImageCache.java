/*
 * A Hashtable keyed by asset path. release empties it but doesn't recycle the bitmaps.
 */
package com.minebex.newsstart;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
 * The grid strip's thumbnails by asset path.
 */
class ImageCache extends Hashtable<String, Bitmap> {
	void release() {
		clear();
	}
}
