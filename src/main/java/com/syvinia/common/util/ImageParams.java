/*
 * A plain holder returned by BaseCollageActivity.computeImageParams and read by the views. scale
 * and both flip scales start at 1, meaning unscaled and unflipped.
 */
package com.syvinia.common.util;

import android.graphics.Bitmap;

/**
 * Where a bitmap is drawn: its unscaled top-left at posX/posY, scaled, turned and flipped about
 * the pivots.
 */
public class ImageParams {
	public Bitmap bitmap;
	public float posX, posY, scale = 1, rotation;
	public float rotatePivotX, rotatePivotY, scalePivotX, scalePivotY;
	public boolean flipped;
	public float flipScaleX = 1, flipScaleY = 1;
}
