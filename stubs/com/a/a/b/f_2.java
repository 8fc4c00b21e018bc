package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Stand-in: the display options builder, handing on to Universal Image Loader's.
 */
public class f_2 extends DisplayImageOptions.Builder {

	/** Image while loading. */
	public f_2 a(int resId) {
		showImageOnLoading(resId);
		return this;
	}

	/** Memory cache. */
	public f_2 a(boolean cache) {
		cacheInMemory(cache);
		return this;
	}

	/** Processes each loaded image before it is cached and shown. */
	public f_2 a(final com.a.a.b.g.a processor) {
		preProcessor(processor::a);
		return this;
	}

	public d_2 a() {
		return new d_2(build());
	}

	/** Image for an empty uri. */
	public f_2 b(int resId) {
		showImageForEmptyUri(resId);
		return this;
	}

	/** Disk cache. */
	public f_2 b(boolean cache) {
		cacheOnDisk(cache);
		return this;
	}
}
