/*
 * Forwards a click to Shape.showTextGrid, the editor method that opens or hides the fonts.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * The Text tab: opens or hides the font strip.
 */
class TextButtonListener implements View.OnClickListener {
	private final Shape shape;

	TextButtonListener(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void onClick(View v) {
		shape.showTextGrid();
	}
}
