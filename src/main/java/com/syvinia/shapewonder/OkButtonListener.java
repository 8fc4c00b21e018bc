/*
 * Forwards a click to Shape.showAdOrContinue; when an ad is shown, InterstitialListener resumes
 * the save after it closes.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * OK: saves the result, after an ad when one is loaded.
 */
class OkButtonListener implements View.OnClickListener {
	private final Shape shape;

	OkButtonListener(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void onClick(View v) {
		shape.showAdOrContinue();
	}
}
