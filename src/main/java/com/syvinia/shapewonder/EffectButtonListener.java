/*
 * Forwards a click to Shape.showEffectGrid; the editor itself decides whether the strip opens or
 * closes.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * The Effect tab: opens or hides the effect strip.
 */
class EffectButtonListener implements View.OnClickListener {
	private final Shape shape;

	EffectButtonListener(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void onClick(View v) {
		shape.showEffectGrid();
	}
}
