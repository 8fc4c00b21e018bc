/*
 * Adds hit-testing and corner icons to the movable photo view. Each draw and each touch-down maps
 * the bitmap's top corners through the current draw matrix, so the icons follow moves, zooms,
 * turns and flips. A touch-down within one icon width of a corner acts on that icon. Any other
 * touch is mapped back through the inverse matrix and refused if it falls outside the bitmap. The
 * icon bitmaps and the text dialog come from the owning activity.
 */
package com.minebex.newsstart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.syvinia.common.util.ImageParams;

/**
 * A sticker or a text over the editor, under an id in the activity's layers. A touch on its
 * bitmap moves, zooms and turns it; its flip icon flips it, and a text's edit icon reopens the
 * text dialog. Touches elsewhere go to the views below.
 */
public class LayerView extends CollagePhotoView {
	private final BaseCollageActivity activity;
	public int order;
	String text;
	Typeface font;

	public LayerView(BaseCollageActivity activity, int id) {
		super(activity, id);
		this.activity = activity;
	}

	public ImageParams getAllParams() {
		ImageParams params = new ImageParams();
		params.bitmap = mImage;
		params.posX = mPosX;
		params.posY = mPosY;
		params.scale = mScaleFactor;
		params.rotation = mRotateDegree;
		// The pivots at the bitmap's centre match getDrawMatrix, and flipScaleX is the x scale
		// that a flip applies.
		params.rotatePivotX = params.scalePivotX = mImage.getWidth() / 2f;
		params.rotatePivotY = params.scalePivotY = mImage.getHeight() / 2f;
		params.flipped = mFlipped;
		params.flipScaleX = -1;
		return params;
	}

	/** The top-left and top-right corners on screen: the edit and the flip icon's places. */
	private float[] corners() {
		// Uses bitmap corners (0, 0) and (width, 0). When the layer is flipped, these two swap
		// sides on screen.
		float[] corners = { 0, 0, mImage.getWidth(), 0 };
		getDrawMatrix().mapPoints(corners);
		return corners;
	}

	private boolean near(MotionEvent event, float x, float y) {
		// Both icons use a radius of one flip-icon width.
		return Math.hypot(event.getX() - x, event.getY() - y) < activity.flipIcon.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float[] corners = corners();
		drawIcon(canvas, activity.flipIcon, corners[2], corners[3]);
		if (text != null) {
			drawIcon(canvas, activity.editIcon, corners[0], corners[1]);
		}
	}

	private static void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
		// Centres the icon on the corner point.
		canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float[] corners = corners();
			if (near(event, corners[2], corners[3])) {
				// The flip happens on touch down, and the event still goes on to super, which
				// starts a drag from this point.
				flip();
			} else if (text != null && near(event, corners[0], corners[1])) {
				// Setting textLayer to this view makes addText redraw this layer instead of adding
				// a new one.
				activity.settings.text = text;
				activity.textLayer = this;
				activity.textFont = font;
				activity.showTextDialog(false);
			} else {
				Matrix inverse = new Matrix();
				getDrawMatrix().invert(inverse);
				float[] point = { event.getX(), event.getY() };
				inverse.mapPoints(point);
				// Outside the untransformed bitmap, the touch is refused. Because a layer fills
				// the whole frame, this is what lets touches reach the layers and photos below.
				if (point[0] < 0 || point[1] < 0 || point[0] > mImage.getWidth()
						|| point[1] > mImage.getHeight()) {
					return false;
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
