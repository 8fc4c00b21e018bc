package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in: the image loader under its short names, handing on to Universal Image Loader.
 */
public class g_2 {
	private static final g_2 instance = new g_2();
	private final ImageLoader loader = ImageLoader.getInstance();

	public static g_2 a() {
		return instance;
	}

	public void a(h config) {
		loader.init(config.config);
	}

	public void a(String uri, ImageView view, d_2 options) {
		loader.displayImage(uri, view, options.options);
	}

	public void b() {
		loader.clearDiskCache();
	}

	public void c() {
		loader.clearMemoryCache();
	}

	public void d() {
		loader.stop();
	}
}
