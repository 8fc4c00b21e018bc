/*
 * Forwards a click to Shape.showExitDialog; ExitCancelListener and ExitConfirmListener handle the
 * dialog's buttons.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * Cancel: asks whether to leave the editor.
 */
class CancelButtonListener implements View.OnClickListener {
	private final Shape shape;

	CancelButtonListener(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void onClick(View v) {
		shape.showExitDialog();
	}
}
