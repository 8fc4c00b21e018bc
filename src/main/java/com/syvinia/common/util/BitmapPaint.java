/*
 * A Paint that smooths scaled bitmaps with filtering and anti-aliases their edges, both set at
 * construction.
 */
package com.syvinia.common.util;

import android.graphics.Paint;

/**
 * A paint that filters scaled bitmaps.
 */
public class BitmapPaint extends Paint {
	public BitmapPaint() {
		super(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
