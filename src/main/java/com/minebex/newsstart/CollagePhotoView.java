/*
 * Draws one bitmap through a matrix built from its position, scale, rotation and flip, and updates
 * those values from touch. The colour filter is chosen by index and stored in the paint. Savers
 * read the matrix and paint through getDrawMatrix and getPaint to redraw the same image elsewhere.
 */
package com.minebex.newsstart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.syvinia.common.util.BitmapPaint;
import com.syvinia.core.util.CollageRect;

/**
 * A bitmap with its unscaled top-left at mPosX/mPosY, zoomed and turned about its centre, maybe
 * flipped and colour filtered. One finger moves it; two zoom and turn it. A grid cell's photo,
 * and (as subclasses) the shape editor's photo, shape and layers, and each saved result's preview.
 */
public class CollagePhotoView extends View {
	/** Each filter's saturation, then its red, green and blue scale; 0 is the original. */
	private static final float[][] FILTERS = { { 1, 1, 1, 1 }, { 0, 1, 1, 1 },
			{ 0, 1.15f, .95f, .7f }, { 2, 1, 1, 1 }, { 1, .8f, .9f, 1.3f },
			{ 1, 1.3f, 1, .8f } };
	/**
	 * One paint, shared by onDraw and by callers of getPaint. It carries the colour filter.
	 */
	private final Paint paint = new BitmapPaint();
	Bitmap mImage;
	/**
	 * mPosX and mPosY are the unscaled top-left in view pixels. Scale and rotation are applied
	 * about the bitmap's centre.
	 */
	float mPosX, mPosY, mScaleFactor = 1, mRotateDegree;
	boolean mFlipped;
	private int filterIndex;
	/**
	 * lastX and lastY track the dragging finger. The start values are captured when a second
	 * finger goes down, so a pinch is measured from that moment rather than added up event by
	 * event.
	 */
	private float lastX, lastY, startSpan, startAngle, startScale, startDegree;
	/**
	 * The cell in collage units that the grid editor's layout gave this photo.
	 */
	CollageRect rect;

	public CollagePhotoView(Context context, int id) {
		super(context);
		setId(id);
	}

	/**
	 * Makes it a picture that is shown only, not moved by touch.
	 */
	public void setStyle(Context context) {
		setEnabled(false);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mImage = bitmap;
		invalidate();
	}

	public Bitmap getmImage() {
		return mImage;
	}

	public int getmWidth() {
		return mImage.getWidth();
	}

	public int getmHeight() {
		return mImage.getHeight();
	}

	public float getmPosX() {
		return mPosX;
	}

	public void setmPosX(float posX) {
		mPosX = posX;
	}

	public float getmPosY() {
		return mPosY;
	}

	public void setmPosY(float posY) {
		mPosY = posY;
	}

	public float getmScaleFactor() {
		return mScaleFactor;
	}

	public void setmScaleFactor(float scale) {
		mScaleFactor = scale;
	}

	public float getmRotateDegree() {
		return mRotateDegree;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * Turns it further by degree.
	 */
	public void setRotateDegree(float degree) {
		// The turn is added, not set: two calls of 90 give 180.
		mRotateDegree += degree;
		invalidate();
	}

	public void flip() {
		mFlipped = !mFlipped;
		invalidate();
	}

	public void setColorFilter(int index) {
		filterIndex = index;
		ColorMatrix matrix = new ColorMatrix();
		// Desaturates first. postConcat then applies the channel scale after it. For index 2, the
		// image becomes fully grey, then red is scaled by 1.15, green by 0.95 and blue by 0.7. The
		// index must be 0 to 5.
		matrix.setSaturation(FILTERS[index][0]);
		ColorMatrix scale = new ColorMatrix();
		scale.setScale(FILTERS[index][1], FILTERS[index][2], FILTERS[index][3], 1);
		matrix.postConcat(scale);
		// Index 0 removes the filter entirely instead of installing an identity matrix.
		paint.setColorFilter(index == 0 ? null : new ColorMatrixColorFilter(matrix));
		invalidate();
	}

	public FilterItem getParams() {
		// Captures only the image and the filter index. Position, scale, rotation and flip are not
		// included.
		FilterItem params = new FilterItem();
		params.image = mImage;
		params.index = filterIndex;
		return params;
	}

	public void setParams(FilterItem params) {
		mImage = params.image;
		setColorFilter(params.index);
	}

	public CollageRect getRect() {
		return rect;
	}

	public void release() {
		mImage = null;
	}

	public void recycle() {
		if (mImage != null) {
			// The bitmap is recycled and the reference dropped, so onDraw skips it. The caller
			// must not use that bitmap anywhere else afterwards.
			mImage.recycle();
		}
		release();
	}

	/**
	 * Maps the bitmap onto this view: flip and zoom and turn about its centre, then move.
	 */
	public Matrix getDrawMatrix() {
		// The order is flip, scale, rotate, then move, with every pivot at the bitmap's centre.
		// Example: a 100x50 bitmap at scale 2 and position (10, 20) keeps its centre at (60, 45)
		// and spans (-40, -5) to (160, 95).
		Matrix matrix = new Matrix();
		float centerX = mImage.getWidth() / 2f, centerY = mImage.getHeight() / 2f;
		if (mFlipped) {
			matrix.postScale(-1, 1, centerX, centerY);
		}
		matrix.postScale(mScaleFactor, mScaleFactor, centerX, centerY);
		matrix.postRotate(mRotateDegree, centerX, centerY);
		matrix.postTranslate(mPosX, mPosY);
		return matrix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImage != null) {
			canvas.drawBitmap(mImage, getDrawMatrix(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch fall through to the views beneath.
		if (!isEnabled() || mImage == null) {
			return false;
		}
		int pointer = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Takes a snapshot when the second finger lands. Later moves are measured against it.
			startSpan = span(event);
			startAngle = angle(event);
			startScale = mScaleFactor;
			startDegree = mRotateDegree;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays moves it on
			pointer = pointer == 0 ? 1 : 0;
		// The pointer-up case falls through to here, so lastX and lastY jump to the remaining
		// finger and the next single-finger move has no jump.
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX(pointer);
			lastY = event.getY(pointer);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				// Skips the scale when the fingers started on the same spot, which would be a
				// division by zero.
				if (startSpan > 0) {
					// Example: a start span of 200, a current span of 300 and startScale 1 give a
					// scale of 1.5.
					mScaleFactor = startScale * span(event) / startSpan;
				}
				// If the finger angle goes from 10 to 40 degrees, 30 degrees are added to
				// startDegree.
				mRotateDegree = startDegree + angle(event) - startAngle;
			} else {
				// With one finger, the move is the change since the last event.
				mPosX += event.getX() - lastX;
				mPosY += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			break;
		}
		// Consumes the whole gesture, so later moves and ups come to this view.
		return true;
	}

	private static float span(MotionEvent event) {
		// Uses only pointers 0 and 1, whatever the number of fingers.
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}
}
