/*
 * Forwards a click to Shape.showBackgroundGrid, which does the opening or hiding. The listener
 * holds only the editor it was given.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * The Background tab: opens or hides the background strip.
 */
class BackgroundButtonListener implements View.OnClickListener {
	private final Shape shape;

	BackgroundButtonListener(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void onClick(View v) {
		shape.showBackgroundGrid();
	}
}
