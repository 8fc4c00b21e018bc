/*
 * Feeds one of the editor's strips. getView reuses strip_item rows, has the image loader fetch
 * each item's thumbnail from the app assets, labels only filter rows, and asks
 * Shape.getSelectedIndex with listId which row gets the selected background. setListType points
 * the same adapter at another strip, and setImageLoader must run before the first getView.
 */
package com.syvinia.shapewonder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.newsstart.GridItem;
import com.minebex.newsstart.ItemType;
import com.minebex.newsstart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

/**
 * A strip of item thumbnails, loaded through the image loader; filters also show their names. The
 * item that the editor has chosen in this list shows as selected.
 */
class ItemAdapter extends BaseAdapter {
	private final Shape shape;
	/**
	 * Looked up by boxed position, so the keys must be the Integers 0 to size - 1, with GridItem
	 * values.
	 */
	private final Hashtable items;
	/**
	 * The id passed to Shape.getSelectedIndex to learn which position is chosen in this list.
	 */
	private int listId;
	/**
	 * Stays null until setListType is called, and while it is null, rows are drawn as non-filter
	 * items.
	 */
	private ItemType type;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	ItemAdapter(Shape shape, Hashtable items, int listId) {
		this.shape = shape;
		this.items = items;
		this.listId = listId;
	}

	void setListType(int listId, ItemType type) {
		this.listId = listId;
		this.type = type;
	}

	void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	void setDisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, which an item click handler also receives.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// The list hands rows back for reuse, so every field below is set on every call.
			view = shape.getLayoutInflater().inflate(R.layout.strip_item, parent, false);
		}
		GridItem item = (GridItem) getItem(position);
		imageLoader.displayImage("assets://" + item.thumbPath,
				(ImageView) view.findViewById(R.id.item_image), options);
		boolean filter = type == ItemType.FILTER_TYPE;
		((TextView) view.findViewById(R.id.item_name)).setText(filter ? item.name : null);
		// Example: with selected index 3, row 3 gets item_selected, the other filter rows get
		// group_item_normal, and every other row gets item_no_text_normal.
		view.setBackgroundResource(position == shape.getSelectedIndex(listId)
				? R.drawable.item_selected
				: filter ? R.drawable.group_item_normal : R.drawable.item_no_text_normal);
		return view;
	}
}
