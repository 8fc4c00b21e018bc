/*
 * On a click, dismisses the exit dialog it was given; the editor stays as it is, with nothing
 * saved or closed.
 */
package com.syvinia.shapewonder;

import android.app.Dialog;
import android.view.View;

/**
 * The exit dialog's No: stays in the editor.
 */
class ExitCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	ExitCancelListener(Shape shape, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
