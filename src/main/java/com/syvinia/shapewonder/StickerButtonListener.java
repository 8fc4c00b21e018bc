/*
 * Forwards a click to Shape.showStickerGrid; the editor decides whether the strip opens or closes.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * The Sticker tab: opens or hides the sticker strip.
 */
class StickerButtonListener implements View.OnClickListener {
	private final Shape shape;

	StickerButtonListener(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void onClick(View v) {
		shape.showStickerGrid();
	}
}
