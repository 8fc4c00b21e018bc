/*
 * Runs in three steps. A progress dialog appears on the UI thread, and Shape.loadPhoto runs on a
 * worker thread. Back on the UI thread, a PhotoView is built from the result and added to the
 * editor's frame, and only then are the shape strip and shape 0 shown.
 */
package com.syvinia.shapewonder;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.minebex.newsstart.R;

/**
 * Loads the picked photo, with progress shown, and puts it under the first shape with the shape
 * strip open. A photo that can't be read goes back to Welcome.
 */
class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final Shape shape;

	ImageLoadTask(Shape shape) {
		this.shape = shape;
	}

	@Override
	protected void onPreExecute() {
		shape.showProgress(R.string.loading);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return shape.loadPhoto(0, shape.imagePath);
	}

	@Override
	protected void onPostExecute(Bitmap photo) {
		shape.hideProgress();
		if (photo == null) {
			shape.goToWelcome();
			return;
		}
		shape.overlayView = new PhotoView(shape);
		shape.overlayView.setImageBitmap(photo);
		// Fits the photo's long side to the screen width: a 400x300 photo on a 1080-pixel screen
		// gets 1080 / 400 = 2.7.
		shape.overlayView.setmScaleFactor((float) shape.screenWidth
				/ Math.max(photo.getWidth(), photo.getHeight()));
		shape.frameLayout.addView(shape.overlayView);
		shape.showShapeGrid();
		shape.selectShape(0);
	}
}
