/*
 * Computes cell rectangles in a 960-unit square and draws each layout as a thumbnail. There is one
 * layout per position, from 0 to photoCount - 1.
 */
package com.minebex.newsstart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvinia.core.util.CollageRect;

import java.util.ArrayList;

/**
 * The layouts for a number of photos: layout i puts them in rows of i + 1 cells, the last row's
 * cells sharing its width. getItem gives a layout's cells; the strip shows them as thumbnails.
 */
public class LayoutAdapter extends BaseAdapter {
	private final Context context;
	private final int photoCount;
	private final int size;

	public LayoutAdapter(Context context, int photoCount, int size) {
		this.context = context;
		this.photoCount = photoCount;
		this.size = size;
	}

	static ArrayList<CollageRect> getCells(int count, int position) {
		ArrayList<CollageRect> cells = new ArrayList<CollageRect>();
		int columns = position + 1;
		// This is the ceiling of count / columns. For a count of 5 at position 1, there are 2
		// columns and (5 + 1) / 2 = 3 rows.
		int rows = (count + position) / columns;
		for (int i = 0; i < count; i++) {
			int row = i / columns;
			// Divides by the number of cells in this row: a full row uses columns, and the last
			// row uses the remainder. For 5 photos in 2 columns, row 2 has one 960-wide cell, and
			// every row is 320 high.
			float width = 960f / Math.min(columns, count - row * columns);
			float height = 960f / rows;
			cells.add(new CollageRect(i % columns * width, row * height,
					(i % columns + 1) * width, (row + 1) * height));
		}
		return cells;
	}

	@Override
	public int getCount() {
		return photoCount;
	}

	@Override
	public Object getItem(int position) {
		return getCells(photoCount, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Draws a new bitmap on every call. The recycled view isn't reused.
		Bitmap thumb = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumb);
		canvas.drawColor(0xFFFFFFFF);
		canvas.scale(size / 960f, size / 960f);
		Paint paint = new Paint();
		paint.setColor(0xFF78909C);
		for (CollageRect cell : getCells(photoCount, position)) {
			RectF inner = new RectF(cell);
			// An inset of 40 units leaves an 80-unit gap between cells and 40 units at the edges.
			// At a size of 96, that edge margin is 4 pixels.
			inner.inset(40, 40);
			canvas.drawRect(inner, paint);
		}
		ImageView image = new ImageView(context);
		image.setImageBitmap(thumb);
		image.setPadding(3, 3, 3, 3);
		return image;
	}
}
