/*
 * A Gallery subclass with only the constructor that takes attributes, which is enough to inflate
 * it from a layout.
 */
package com.sileria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Stand-in: a horizontal list of items, the platform's Gallery.
 */
@SuppressWarnings("deprecation")
public class HorzListView extends Gallery {
	public HorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
