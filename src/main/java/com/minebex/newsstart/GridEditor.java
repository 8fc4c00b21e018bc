/*
 * Builds a square collage on screen and saves it. The frame's side is the smaller of the screen
 * width and the height between the two bars, and the collage's 960 units map onto it at side / 960
 * pixels per unit. Each added photo, the first taken from the application and later ones from the
 * system picker, gets the lowest free key. Every change in photo count or chosen layout lays all
 * photos out again, in key order, over cells from LayoutAdapter. Saving redraws everything at
 * 960x960 through the same matrices the screen uses.
 */
package com.minebex.newsstart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.syvinia.core.util.CollageRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;

/**
 * The grid editor's start: puts the picked photos in the cells of a square collage, each a
 * CollagePhotoView under keys 1.., and fills the grid editor's hooks.
 */
public class GridEditor extends CollageGridActivity implements View.OnTouchListener {
	private RelativeLayout photosHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_main);
		initViews();
		initToolButtons(false);
		// The first photo comes from SPCollage, where it was set before this activity started.
		addPhoto(((SPCollage) getApplication()).getImageUri());
	}

	@Override
	protected void initExtras() {
		// Maps a key from addPhoto to its CollagePhotoView.
		photoViews = new Hashtable();
		photosHolder = (RelativeLayout) findViewById(R.id.photos_holder);
		frameLayout = (RelativeLayout) findViewById(R.id.frame_collage);
		// Example: a 1080x1920 screen with 150-pixel bars gives min(1080, 1620) = 1080, so the
		// scale is 1.125 pixels per unit.
		int side = Math.min(screenWidth, screenHeight - 2 * settings.topBarHeight);
		frameLayout.getLayoutParams().width = side;
		frameLayout.getLayoutParams().height = side;
		collageView = new CollageView(this, side / 960f);
		collageView.setBackgroundColor(Color.WHITE);
		// Added at index 0, so the backdrop is beneath every other child of the frame.
		frameLayout.addView(collageView, 0, new RelativeLayout.LayoutParams(side, side));
		highlightView = new HighlightView(this, collageView.getScaleFactor());
		// Added after collageView, so the outline draws above the backdrop.
		frameLayout.addView(highlightView, new RelativeLayout.LayoutParams(side, side));
		initLayers();
	}

	@Override
	protected void onPhotoAdded() {
		// onActivityResult doesn't check this request code. Any OK result with data is treated as
		// a picked photo.
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			addPhoto(data.getData());
		}
	}

	/**
	 * A readable photo goes, highlighted, in a new cell of the first layout for the new count.
	 */
	private void addPhoto(Uri uri) {
		String path = imageFileHelper.getDocumentPath(uri);
		// Tries the document path first and falls back to getPath. Photos that can't be loaded are
		// dropped without notice.
		Bitmap bitmap = loadPhoto(0, path == null ? imageFileHelper.getPath(uri) : path);
		if (bitmap == null) {
			return;
		}
		// Finds the lowest unused key from 1. After key 2 of {1, 2, 3} is deleted, the next photo
		// takes key 2 and is placed second.
		int key = 1;
		while (photoViews.containsKey(key)) {
			key++;
		}
		CollagePhotoView view = new CollagePhotoView(this, key);
		view.setImageBitmap(bitmap);
		view.setOnTouchListener(this);
		photoViews.put(key, view);
		photosHolder.addView(view);
		// Layout 0 has one cell per row, so three photos become three 960x320 rows.
		applyLayout(LayoutAdapter.getCells(photoViews.size(), 0));
		highlightPhotoAt(key);
	}

	/**
	 * Puts the photos, in key order, in the cells, each photo centred to cover its cell.
	 */
	private void applyLayout(ArrayList cells) {
		EditorState.collageItems = cells;
		EditorState.photoCount = photoViews.size();
		float scale = collageView.getScaleFactor();
		int i = 0;
		// The TreeSet sorts the keys, so cell order follows key order rather than Hashtable order.
		// cells must have at least as many entries as there are photos.
		for (Object key : new TreeSet(photoViews.keySet())) {
			CollagePhotoView view = (CollagePhotoView) photoViews.get(key);
			view.rect = (CollageRect) cells.get(i++);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (view.rect.getWidth() * scale), (int) (view.rect.getHeight() * scale));
			params.leftMargin = (int) (view.rect.left * scale);
			params.topMargin = (int) (view.rect.top * scale);
			view.setLayoutParams(params);
			// Reapplies the view's own image and filter index after its size changes.
			applyPhotoParams(view.getParams(), (Integer) key);
		}
		updateSwapDeleteButtons();
	}

	@Override
	public void onEditEvent(EditEvent event) {
		// Walks backwards so that removing a child doesn't shift the indices still to be visited.
		// It removes every view that is no longer in photoViews.
		for (int i = photosHolder.getChildCount() - 1; i >= 0; i--) {
			if (!photoViews.containsValue(photosHolder.getChildAt(i))) {
				photosHolder.removeViewAt(i);
			}
		}
		// The highlighted cell may no longer exist, so the outline is cleared before the new
		// layout.
		highlightView.setRect(null);
		applyLayout(LayoutAdapter.getCells(photoViews.size(), 0));
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Highlights on touch down but returns false, so the view's own onTouchEvent still
			// drags it.
			highlightPhotoAt(view.getId());
		}
		return false;
	}

	/** The backgrounds, for the background strip. */
	@Override
	protected void onSecondLevelReady() {
		ArrayList names = imageFileHelper.listAssets(this, "shape_backgrounds");
		// Position i holds the i-th asset name, matching the key order StripAdapter expects.
		for (int i = 0; i < names.size(); i++) {
			FilterItem item = new FilterItem();
			item.index = i;
			item.path = "shape_backgrounds/" + names.get(i);
			filterItems.put(i, item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The strip's view id decides whether the tap applies a filter, sets a background or sets
		// a layout.
		switch (adapterView.getId()) {
		case 404:
			applyAction(position, PhotoAction.APPLY_FILTER);
			break;
		case 2711:
			BitmapDrawable tile = new BitmapDrawable(getResources(), imageFileHelper
					.loadBitmap(((FilterItem) filterItems.get(position)).path));
			// The background tile repeats in both directions instead of being stretched.
			tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			collageView.setBackground(tile);
			break;
		case 2811:
			// The layout strip's items are cell lists from LayoutAdapter.getItem.
			applyLayout((ArrayList) adapterView.getAdapter().getItem(position));
			break;
		}
	}

	/**
	 * Draws the collage at 960x960, as the screen shows it, and saves it as a JPEG in the app's
	 * folder; null when it can't be saved.
	 */
	@Override
	protected Bitmap loadCollageBitmap() {
		synchronized (renderLock) {
			float scale = collageView.getScaleFactor();
			Bitmap bitmap = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Scaling by 1 / scale makes screen-pixel drawing fill 960 units. At scale 1.125, 1080
			// pixels map to 960.
			canvas.scale(1 / scale, 1 / scale);
			collageView.draw(canvas);
			// Each photo is clipped to its own cell, and getCells gives cells that don't overlap,
			// so Hashtable order doesn't change the result.
			for (Object view : photoViews.values()) {
				draw((CollagePhotoView) view, canvas);
			}
			// Layers are drawn in child order, so later layers cover earlier ones, as on screen.
			for (int i = 0; i < frameLayout.getChildCount(); i++) {
				if (frameLayout.getChildAt(i) instanceof LayerView) {
					draw((LayerView) frameLayout.getChildAt(i), canvas);
				}
			}
			File folder = new File(Environment.getExternalStorageDirectory(),
					getString(R.string.app_name));
			// Creates the folder if it is missing.
			folder.mkdirs();
			// The timestamp gives every save a new file name. The name is kept in savedFileName.
			savedFileName = "collage_" + System.currentTimeMillis() + ".jpeg";
			try {
				FileOutputStream out = new FileOutputStream(new File(folder, savedFileName));
				// JPEG at quality 100. Any transparency is lost in this format.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				return null;
			}
			return bitmap;
		}
	}

	private static void draw(CollagePhotoView view, Canvas canvas) {
		canvas.save();
		// Reproduces the view's on-screen placement: it moves to the view's offset in its parent
		// and clips to the view's size.
		canvas.translate(view.getLeft(), view.getTop());
		canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
		canvas.drawBitmap(view.getmImage(), view.getDrawMatrix(), view.getPaint());
		canvas.restore();
	}
}
