/*
 * Starts both editors from one screen. A tapped button opens the system picker for any image. The
 * picked Uri is stored on the SPCollage application object, and only then is the matching editor
 * started, so the editor can read the photo from there.
 */
package com.minebex.newsstart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvinia.shapewonder.Shape;

/**
 * The launcher: a button per editor. Each asks the system for a photo, then opens its editor.
 */
public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
	}

	public void pickPhoto(View button) {
		// The request code carries the choice through the picker: 1 for the shape button, 2 for
		// any other button, and onActivityResult reads it back.
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
				button.getId() == R.id.welcome_btn_shape ? 1 : 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or one that returns no Intent, starts nothing and leaves the launcher
		// showing.
		if (resultCode == RESULT_OK && data != null) {
			((SPCollage) getApplication()).setImageUri(data.getData());
			startActivity(new Intent(this, requestCode == 1 ? Shape.class : GridEditor.class));
		}
	}
}
