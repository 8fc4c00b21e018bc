/*
 * Adapts the activity's filterItems to a strip. Each thumbnail is loaded once per path into the
 * activity's imageCache, and recycled item views are reused.
 */
package com.minebex.newsstart;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The grid editor's strip over filterItems: each item's thumbnail at width x height, and its name.
 */
class StripAdapter extends BaseAdapter {
	private final BaseCollageActivity activity;
	private final int width;
	private final int height;

	StripAdapter(BaseCollageActivity activity, int width, int height) {
		this.activity = activity;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return activity.filterItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions are used as keys, so filterItems must hold the keys 0 to size - 1, as
		// onSecondLevelReady puts them.
		return activity.filterItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflates a view only when there is none to reuse. A reused view gets a new image and
			// name.
			view = activity.getLayoutInflater().inflate(R.layout.strip_item, parent, false);
		}
		FilterItem item = (FilterItem) getItem(position);
		Bitmap thumb = activity.imageCache.get(item.path);
		if (thumb == null) {
			// Decodes the full asset and scales it to exactly width x height, without keeping the
			// aspect ratio.
			thumb = Bitmap.createScaledBitmap(activity.imageFileHelper.loadBitmap(item.path),
					width, height, true);
			// Cached by path alone, so a new thumbnail size needs the cache released first, which
			// createListAdapter does.
			activity.imageCache.put(item.path, thumb);
		}
		((ImageView) view.findViewById(R.id.item_image)).setImageBitmap(thumb);
		((TextView) view.findViewById(R.id.item_name)).setText(item.name);
		return view;
	}
}
