/*
 * An application-wide holder for one picked photo URI. It lasts as long as the process and is null
 * until set.
 */
package com.minebex.newsstart;

import android.app.Application;
import android.net.Uri;

/**
 * Holds the photo picked on Welcome for the editor that it opens.
 */
public class SPCollage extends Application {
	private Uri imageUri;

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
