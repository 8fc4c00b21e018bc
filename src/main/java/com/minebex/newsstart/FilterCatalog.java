/*
 * Reads the filter_names string array resource again on every call.
 */
package com.minebex.newsstart;

import android.content.Context;

/**
 * The names of the photo filters, in the order of CollagePhotoView's filters.
 */
public class FilterCatalog {
	public String[] getFilterNames(Context context) {
		return context.getResources().getStringArray(R.array.filter_names);
	}
}
