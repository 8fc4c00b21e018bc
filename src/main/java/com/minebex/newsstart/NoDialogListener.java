/*
 * Handles the dialog's decline button: closes the dialog and finishes the activity without
 * rendering or saving the collage.
 */
package com.minebex.newsstart;

import android.app.Dialog;
import android.view.View;

class NoDialogListener implements android.view.View.OnClickListener {

	private final Dialog dialog;
	final CollageGridActivity activity;

	NoDialogListener(CollageGridActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
		activity.finish();
	}
}
