package com.a.a.b.g;

import android.graphics.Bitmap;

/**
 * Stand-in: the loader's bitmap processor.
 */
public interface a {
	Bitmap a(Bitmap bitmap);
}
