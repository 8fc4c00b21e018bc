/*
 * Shows a saving dialog, then renders editorView and writes it to the gallery on a worker thread.
 * Back on the UI thread, it hides the dialog, shows the rendered bitmap and restores the main
 * layout.
 */
package com.syvinia.shapewonder;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.minebex.newsstart.R;

/**
 * Renders the result, saves it to the gallery, then shows it with the finish bars.
 */
class SaveTask extends AsyncTask<Void, Void, Bitmap> {
	private final Shape shape;

	SaveTask(Shape shape) {
		this.shape = shape;
	}

	@Override
	protected void onPreExecute() {
		shape.showProgress(R.string.saving);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap result = shape.renderResult(shape.editorView, shape.isLandscape);
		// The name carries the current millisecond, so two saves in the same millisecond share a
		// name.
		shape.saveBitmapToGallery(result, "shape_" + System.currentTimeMillis(),
				shape.getContentResolver());
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		shape.hideProgress();
		shape.showSavedImage(result);
		shape.applyMainLayout();
	}
}
