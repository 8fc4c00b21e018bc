/*
 * A RectF in collage units whose getWidth and getHeight just forward to width and height. For
 * example, a full-width cell reads 960 and half of one reads 480.
 */
package com.syvinia.core.util;

import android.graphics.RectF;

/**
 * A collage cell, in collage units (the collage is 960 units square).
 */
public class CollageRect extends RectF {
	public CollageRect(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public float getWidth() {
		return width();
	}

	public float getHeight() {
		return height();
	}
}
