/*
 * Renders the collage off the UI thread: onPreExecute sets up the toolbar, doInBackground calls
 * loadCollageBitmap, and onPostExecute clears the editor before showing the result.
 */
package com.minebex.newsstart;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class CollageRenderTask extends AsyncTask<Void, Void, Bitmap>{
	final CollageGridActivity activity;
	
	CollageRenderTask(CollageGridActivity activity){
		this.activity = activity;
	}

	protected Bitmap renderCollage(Void... params) {
		return activity.loadCollageBitmap();
	}


	/**
	 * Resets first so the editing views are gone before the finished collage is shown.
	 */
	protected void showRenderedCollage(Bitmap result) {
		activity.resetEditor();
		activity.showCollage(result);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return renderCollage(params);
	}

	@Override
	protected void onPostExecute(Bitmap rendered) {
		showRenderedCollage(rendered);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.setupToolbar();
	}

}
