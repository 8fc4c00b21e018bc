/*
 * A plain view whose background is the collage backdrop. It stores how many screen pixels one
 * collage unit takes, and other views use that to place collage coordinates on screen.
 */
package com.minebex.newsstart;

import android.content.Context;
import android.view.View;

/**
 * The collage's background. One collage unit is getScaleFactor() pixels on screen.
 */
public class CollageView extends View {
	private final float scaleFactor;

	public CollageView(Context context, float scaleFactor) {
		super(context);
		this.scaleFactor = scaleFactor;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void release() {
		setBackground(null);
	}
}
