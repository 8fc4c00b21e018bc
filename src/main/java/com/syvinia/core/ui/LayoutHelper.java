/*
 * Swaps a holder's single child for a freshly inflated layout, and inherits ButtonStyler's width
 * sharing.
 */
package com.syvinia.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvinia.common.ui.ButtonStyler;

public class LayoutHelper extends ButtonStyler {

	/**
	 * Puts the layout, under viewId, in place of what the holder shows. Returns false, and changes
	 * nothing, when the holder already shows viewId.
	 */
	public boolean showLayout(Context context, int layoutId, ViewGroup holder,
			int viewId) {
		// The id set on the inflated view is how a repeat call sees that this layout is already
		// shown and skips the swap.
		if (holder.findViewById(viewId) != null) {
			return false;
		}
		// Inflating against the holder without attaching it gives the view layout params that suit
		// the holder.
		View view = LayoutInflater.from(context).inflate(layoutId, holder, false);
		view.setId(viewId);
		holder.removeAllViews();
		holder.addView(view);
		return true;
	}
}
