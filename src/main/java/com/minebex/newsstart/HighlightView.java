/*
 * Strokes one collage cell, converting its collage-unit rectangle to pixels with the scale fixed
 * at construction. A null rectangle draws nothing.
 */
package com.minebex.newsstart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syvinia.core.util.CollageRect;

/**
 * Outlines the highlighted photo's cell.
 */
public class HighlightView extends View {
	private final float scale;
	private final Paint paint = new Paint();
	private CollageRect rect;

	public HighlightView(Context context, float scale) {
		super(context);
		this.scale = scale;
		paint.setStyle(Paint.Style.STROKE);
		// The 4-pixel stroke is centred on the cell edge, so half of it falls outside the cell.
		paint.setStrokeWidth(4);
		paint.setColor(0xFF40C4FF);
	}

	public void setRect(CollageRect rect) {
		this.rect = rect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (rect != null) {
			canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale,
					rect.bottom * scale, paint);
		}
	}
}
