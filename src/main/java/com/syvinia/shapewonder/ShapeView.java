/*
 * Keeps the unfilled shape bitmap apart from what the view displays. setmBitmap stores and shows
 * it, fitToScreen places it with the activity's computed params, and setBackgroundBitmap redraws
 * it filled. setmBitmap must run first, since the other two read the stored shape.
 */
package com.syvinia.shapewonder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

import com.minebex.newsstart.BaseCollageActivity;
import com.minebex.newsstart.CollagePhotoView;
import com.syvinia.common.util.ImageParams;

/**
 * The shape over the photo, fitted to the frame; touches pass through its hole to the photo.
 */
public class ShapeView extends CollagePhotoView {
	/**
	 * Always the unfilled shape, so each new background starts from it and not from the last
	 * filled result.
	 */
	private Bitmap shape;

	public ShapeView(Context context) {
		super(context, View.NO_ID);
		setStyle(context);
	}

	public void setmBitmap(Bitmap bitmap) {
		shape = bitmap;
		setImageBitmap(bitmap);
	}

	public void fitToScreen(int width, int height, boolean landscape) {
		// The context must be a BaseCollageActivity, or the cast throws.
		ImageParams params = ((BaseCollageActivity) getContext()).computeImageParams(shape,
				width, height, landscape);
		setmPosX(params.posX);
		setmPosY(params.posY);
		setmScaleFactor(params.scale);
	}

	/**
	 * Fills the shape's opaque part with the background, tiled.
	 */
	public void setBackgroundBitmap(Bitmap background) {
		// ARGB_8888 keeps the shape's transparency, which the fill below relies on.
		Bitmap filled = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(filled);
		canvas.drawBitmap(shape, 0, 0, null);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(background, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT));
		// SRC_ATOP paints the tiles only where the shape has alpha and keeps the shape's alpha, so
		// transparent parts stay see-through. Tiling starts at the bitmap's top-left corner.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvas.drawPaint(paint);
		setImageBitmap(filled);
	}

	public Bitmap getBackgroundShaderedBitmap() {
		// Returns whatever bitmap the view currently shows, filled or not.
		return getmImage();
	}
}
