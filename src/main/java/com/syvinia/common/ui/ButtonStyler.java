/*
 * Sizes views by hand. styleButtons gathers a LinearLayout's children, and arrangeViews sets each
 * view's width to an equal share of the display width, then asks for a new layout.
 */
package com.syvinia.common.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the buttons of a bar equal shares of the screen width.
 */
public class ButtonStyler {

	public void styleButtons(LinearLayout layout) {
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			views.add(layout.getChildAt(i));
		}
		arrangeViews(views);
	}

	public void arrangeViews(List<View> views) {
		for (View view : views) {
			// Integer division drops the remainder: 1080 pixels over 7 views gives 154 each, with
			// 2 pixels unused. An empty list never reaches the division.
			view.getLayoutParams().width = view.getResources()
					.getDisplayMetrics().widthPixels / views.size();
			view.requestLayout();
		}
	}

	/**
	 * Gives every item shown in the list the same background.
	 */
	public void resetItemBackgrounds(AdapterView<?> list, int drawableId) {
		// Only the rows the AdapterView currently holds as children are changed.
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).setBackgroundResource(drawableId);
		}
	}
}
