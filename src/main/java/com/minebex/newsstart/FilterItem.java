/*
 * A plain holder with public fields. Which fields are set depends on which of its two uses it
 * serves.
 */
package com.minebex.newsstart;

import android.graphics.Bitmap;

/**
 * A grid editor strip item (index, name, asset path), or a photo's params (image, filter index).
 */
public class FilterItem {
	public int index;
	public String name;
	public String path;
	public Bitmap image;
}
