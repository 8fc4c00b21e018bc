/*
 * Passes width, height and screen density to Shape.scaleForDensity and returns its size array
 * unchanged.
 */
package com.syvinia.core.util;

import com.syvinia.shapewonder.Shape;

/**
 * A strip thumbnail's size for the screen density.
 */
public class SizeCalculator {
	public int[] calculate(int width, int height, int densityDpi) {
		return Shape.scaleForDensity(width, height, densityDpi);
	}
}
