/*
 * Handles the dialog's confirm button: closes the dialog, then starts rendering the collage in the
 * background through renderCollageAsync.
 */
package com.minebex.newsstart;

import android.app.Dialog;
import android.view.View;

class YesDialogListener implements android.view.View.OnClickListener {

	private final Dialog dialog;
	final CollageGridActivity activity;

	YesDialogListener(CollageGridActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
		activity.renderCollageAsync();
	}
}
