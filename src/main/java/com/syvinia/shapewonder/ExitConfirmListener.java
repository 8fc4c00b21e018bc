/*
 * Closes the exit dialog, then calls Shape.goToWelcome.
 */
package com.syvinia.shapewonder;

import android.app.Dialog;
import android.view.View;

/**
 * The exit dialog's Yes: leaves the editor for Welcome.
 */
class ExitConfirmListener implements View.OnClickListener {
	private final Shape shape;
	private final Dialog dialog;

	ExitConfirmListener(Shape shape, Dialog dialog) {
		this.shape = shape;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog is not left showing over an editor that is leaving.
		dialog.dismiss();
		shape.goToWelcome();
	}
}
