/*
 * Maps one point through a scale and then a turn, both about the same centre.
 */
package com.syvinia.common.util;

import android.graphics.Matrix;

public class TransformHelper {

	/**
	 * The point (x, y) scaled and then turned by degrees about (cx, cy).
	 */
	public float[] mapPoint(float degrees, float scale, float x, float y,
			float cx, float cy) {
		Matrix matrix = new Matrix();
		// Example: scale 2 and 90 degrees about (0, 0) take (1, 0) to (2, 0) and then to (0, 2),
		// since y grows downward.
		matrix.setScale(scale, scale, cx, cy);
		matrix.postRotate(degrees, cx, cy);
		float[] point = { x, y };
		matrix.mapPoints(point);
		return point;
	}
}
