package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in: the loader's configuration builder, handing on to Universal Image Loader's.
 */
public class j extends ImageLoaderConfiguration.Builder {

	public j(Context context) {
		super(context);
	}

	/** Loading threads. */
	public j a(int threads) {
		threadPoolSize(threads);
		return this;
	}

	/** One size per image in memory. */
	public j a() {
		denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** Disk file names. */
	public j a(com.a.a.a.a.b.c names) {
		diskCacheFileNameGenerator(names);
		return this;
	}

	/** Thread priority. */
	public j b(int priority) {
		threadPriority(priority);
		return this;
	}

	public h b() {
		return new h(build());
	}

	/** Memory cache size in bytes. */
	public j c(int bytes) {
		memoryCacheSize(bytes);
		return this;
	}
}
