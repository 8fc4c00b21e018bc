/*
 * Forwards a click to Shape.showShapeGrid, the same method ImageLoadTask calls once the photo has
 * loaded.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * The Shape tab: opens or hides the shape strip.
 */
class ShapeButtonListener implements View.OnClickListener {
	private final Shape shape;

	ShapeButtonListener(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void onClick(View v) {
		shape.showShapeGrid();
	}
}
