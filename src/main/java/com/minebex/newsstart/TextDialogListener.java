/*
 * Handles the text dialog's positive button. It passes the field's current text to addText, which
 * either adds a new text layer or redraws the one being edited.
 */
package com.minebex.newsstart;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The text dialog's OK: puts the typed text on the editor.
 */
class TextDialogListener implements DialogInterface.OnClickListener {
	private final BaseCollageActivity activity;
	private final EditText input;

	TextDialogListener(BaseCollageActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.addText(input.getText().toString());
	}
}
