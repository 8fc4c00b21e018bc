/*
 * Shared base for the collage editors. It keeps views, helpers and item tables in public fields
 * that subclasses and helper classes such as LayerView, StripAdapter and TextDialogListener read
 * and write directly. Layers are LayerViews added to frameLayout and indexed in layers by view id.
 * Text reaches the screen in three steps: showTextDialog, then the dialog's OK, then addText,
 * which renders the text to a bitmap and either adds a layer or replaces an edited layer's bitmap.
 * Tool buttons and strips send their taps back to this activity's onClick and onItemClick.
 */
package com.minebex.newsstart;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.syvinia.common.util.AssetHelper;
import com.syvinia.common.util.BitmapPaint;
import com.syvinia.common.util.ImageParams;
import com.syvinia.common.util.TransformHelper;
import com.syvinia.core.ui.LayoutHelper;
import com.syvinia.core.util.SizeCalculator;
import com.sileria.android.view.HorzListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of both editors: their shared state, the saving chain (saveCollage, showAdOrContinue,
 * onSaveRequested, onSaveStarted), the sticker and text layers, the tool bar and the item strips.
 */
public abstract class BaseCollageActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public AppSettings settings = new AppSettings();
	/**
	 * Maps an item index to a GridItem. showTextDialog reads the font item stored under textIndex.
	 */
	public Hashtable items = new Hashtable();
	/**
	 * Maps a view id to its LayerView. addLayer starts the ids at 4.
	 */
	public Hashtable layers = new Hashtable();
	/**
	 * Maps a strip position to a FilterItem. StripAdapter takes its count and items from this
	 * table, so the keys must run from 0 to size - 1.
	 */
	public Hashtable filterItems = new Hashtable();
	public Hashtable loadedBitmaps = new Hashtable();
	public ArrayList<View> toolViews = new ArrayList<View>();
	public ImageLoader imageLoader;
	public RelativeLayout frameLayout;
	public RelativeLayout secondLevelLayout;
	public RelativeLayout collageViewHolder;
	public AssetHelper assetHelper = new AssetHelper(this);
	/**
	 * This is the same instance as assetHelper, not a second helper.
	 */
	public AssetHelper imageFileHelper = assetHelper;
	public TransformHelper thumbnailHelper;
	public LayoutHelper layoutHelper;
	public SizeCalculator sizeCalculator;
	public EditorState editorState;
	public DisplayMetrics displayMetrics;
	public int screenWidth;
	public int screenHeight;
	public Bitmap flipIcon;
	public Bitmap editIcon;
	public int textIndex;
	public int currentState;
	public int scrollOffset;
	public BaseAdapter listAdapter;
	/**
	 * Holds thumbnails keyed by asset path. StripAdapter fills it, and createListAdapter empties
	 * it.
	 */
	public ImageCache imageCache = new ImageCache();
	public String savedFileName;
	/**
	 * GridEditor's loadCollageBitmap holds this lock while it draws and writes the collage.
	 */
	public Object renderLock;
	/** The text layer being edited, or null for a new one; and the font of the text. */
	public LayerView textLayer;
	public Typeface textFont;
	/**
	 * Counts every layer ever added. Nothing in this class lowers it, not even clearOverlays, so
	 * layer ids and orders keep rising and are not reused.
	 */
	private int layerCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation. computeImageParams subtracts it twice, once for the top bar and
		// once for the bottom bar.
		settings.topBarHeight = getResources().getDimensionPixelSize(R.dimen.bar_height);
	}

	/**
	 * Each step only calls the next one, so overriding a step can stop the chain there or replace
	 * the steps after it.
	 */
	public void saveCollage() {
		showAdOrContinue();
	}

	protected void showAdOrContinue() {
		onSaveRequested();
	}

	protected void onSaveRequested() {
		onSaveStarted();
	}

	/**
	 * End of the chain. It does nothing in this class.
	 */
	protected void onSaveStarted() {
	}

	protected void initAds() {
	}

	protected void loadAd() {
	}

	protected void initImageLoader() {
	}

	protected void initExtras() {
	}

	protected DisplayImageOptions buildDisplayOptions(BitmapProcessor processor) {
		return null;
	}

	protected BitmapProcessor createBitmapProcessor(int width, int height) {
		return null;
	}

	/**
	 * Shows the adapter on the HorzListView with that id; a tap on an item goes to onItemClick.
	 */
	protected void setItemAdapter(int resourceId, BaseAdapter adapter) {
		HorzListView listView = (HorzListView) findViewById(resourceId);
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	/**
	 * A new strip over filterItems, emptied for the caller to fill.
	 */
	public BaseAdapter createListAdapter(int width, int height) {
		// Because the cache is keyed by path alone, the old thumbnails are dropped first.
		// Otherwise a strip with a new width and height would show thumbnails made at the old
		// size.
		imageCache.release();
		filterItems.clear();
		listAdapter = new StripAdapter(this, width, height);
		return listAdapter;
	}

	public void initLayers() {
		layers = new Hashtable();
	}

	/**
	 * Adds the bitmap, zoomed by scale, as a layer in the middle of frameLayout, over the rest.
	 * Layer ids start at 4: 1, 2 and 3 are never layers.
	 */
	public void addLayer(Bitmap bitmap, int scale, boolean isText, String text) {
		// The count is raised before use, so the first layer gets order 1 and id 4. The third
		// layer gets order 3 and id 6.
		layerCount++;
		LayerView layer = new LayerView(this, layerCount + 3);
		layer.order = layerCount;
		layer.setImageBitmap(bitmap);
		layer.setmScaleFactor(scale);
		// Centres the unscaled bitmap. getDrawMatrix scales about the bitmap's own centre, so the
		// layer stays centred at any scale. For example, a 600-pixel frame and a 200-pixel bitmap
		// give posX 200.
		layer.setmPosX((frameLayout.getWidth() - bitmap.getWidth()) / 2f);
		layer.setmPosY((frameLayout.getHeight() - bitmap.getHeight()) / 2f);
		if (isText) {
			layer.text = text;
			layer.font = textFont;
		}
		layers.put(layer.getId(), layer);
		// The layer is added last, so it draws above every earlier child. It fills the frame, and
		// LayerView's hit test is what passes touches outside the bitmap through to the views
		// below.
		frameLayout.addView(layer, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void refreshLayers() {
		for (Object layer : layers.values()) {
			((View) layer).invalidate();
		}
	}

	/**
	 * Returns the orders in ascending order. Layers with orders 3, 1, 2 give [1, 2, 3], and an
	 * empty table gives an empty list.
	 */
	public List getSortedLayerOrders(Hashtable layers) {
		ArrayList<Integer> orders = new ArrayList<Integer>();
		for (Object layer : layers.values()) {
			orders.add(((LayerView) layer).order);
		}
		Collections.sort(orders);
		return orders;
	}

	public void clearOverlays() {
		for (Object layer : layers.values()) {
			// Each layer is detached from its current parent before the table is cleared, so no
			// untracked layer stays on screen.
			ViewGroup parent = (ViewGroup) ((View) layer).getParent();
			if (parent != null) {
				parent.removeView((View) layer);
			}
		}
		layers.clear();
	}

	/**
	 * Asks for a text, starting from settings.text. A new text is drawn in the font of item
	 * textIndex (texts/NAME) and settings.textStyle; an edited one keeps its font.
	 */
	public void showTextDialog(boolean isNew) {
		if (isNew) {
			// Clearing textLayer makes addText create a new layer instead of redrawing one that
			// was edited earlier.
			textLayer = null;
			GridItem font = (GridItem) items.get(textIndex);
			// When there is no font item, the default typeface is used. settings.textStyle is
			// applied in both cases.
			textFont = Typeface.create(font == null ? Typeface.DEFAULT
					: Typeface.createFromAsset(getAssets(), font.assetPath), settings.textStyle);
		}
		EditText input = new EditText(this);
		// Prefilled from settings.text. LayerView sets that to the layer's own text before it
		// reopens the dialog for editing.
		input.setText(settings.text);
		new AlertDialog.Builder(this).setView(input)
				.setPositiveButton(android.R.string.ok, new TextDialogListener(this, input))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Draws the text in settings.textColor and textFont, as a new layer or into the edited one.
	 */
	void addText(String text) {
		settings.text = text;
		BitmapPaint paint = new BitmapPaint();
		paint.setTypeface(textFont);
		paint.setColor(settings.textColor);
		// The text size is 32 density-independent pixels, converted to real pixels.
		paint.setTextSize(32 * getResources().getDisplayMetrics().density);
		Rect bounds = new Rect();
		// The bounds are measured from the baseline origin, so top is negative for glyphs above
		// the baseline, and left can be non-zero.
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Leaves a 4-pixel margin on every side. Drawing at (4 - left, 4 - top) puts the bounds'
		// top-left at (4, 4). For example, bounds with left 2, top -30, width 100 and height 40
		// give a 108x48 bitmap and a draw origin of (2, 34).
		Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 8, bounds.height() + 8,
				Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 4 - bounds.left, 4 - bounds.top, paint);
		if (textLayer == null) {
			addLayer(bitmap, 1, true, text);
		} else {
			textLayer.text = text;
			// The edited layer keeps its position, scale, rotation and flip. Only its bitmap
			// changes, so a longer text grows about the same top-left.
			textLayer.setImageBitmap(bitmap);
		}
	}

	/**
	 * The grid's text: the text dialog, starting from EditorState's preview.
	 */
	public void setTextPanelVisible(boolean visible) {
		if (visible) {
			// Copies the preview fields into settings. Note that EditorState.backgroundColor
			// becomes the text colour.
			settings.text = EditorState.previewText;
			settings.textColor = EditorState.backgroundColor;
			settings.textStyle = EditorState.previewStyle;
			showTextDialog(true);
		}
	}

	public void clearPreviewState() {
		// Resets the preview fields to null and zero, so the next time the text panel opens it
		// starts from these values.
		EditorState.previewText = null;
		EditorState.backgroundColor = 0;
		EditorState.previewStyle = 0;
	}

	/**
	 * Readies a tool button: normal, its taps to onClick, and one of toolViews.
	 */
	public void addToolButton(Button button) {
		// Every tool button starts tagged NORMAL.
		button.setTag(ButtonState.NORMAL);
		button.setOnClickListener(this);
		toolViews.add(button);
	}

	public void setToolIcon(Button button, int drawableId) {
		// Puts the icon above the label and sets no drawable on the other sides.
		button.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		button.setTextColor(getResources().getColor(R.color.main_tools_text_color_normal));
	}

	public void setToolsVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden tools take up no layout space.
		secondLevelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The scale and the unscaled top-left that centre the bitmap, fitted, in the area between the
	 * top and bottom bars of a width x height screen (its longer side across in landscape).
	 */
	public ImageParams computeImageParams(Bitmap bitmap, int width, int height,
			boolean landscape) {
		// In landscape, the longer side is always the width, whatever dimensions are passed in.
		float areaWidth = landscape ? Math.max(width, height) : width;
		float areaHeight = (landscape ? Math.min(width, height) : height)
				- 2 * settings.topBarHeight;
		ImageParams params = new ImageParams();
		// Takes the smaller of the two fits, so the whole bitmap fits. Example: an area of
		// 1080x1600 and a 2000x1000 bitmap give scale min(0.54, 1.6) = 0.54, posX -460 and posY
		// 300. Once scaled about its centre, the bitmap sits centred.
		params.scale = Math.min(areaWidth / bitmap.getWidth(), areaHeight / bitmap.getHeight());
		params.posX = (areaWidth - bitmap.getWidth()) / 2;
		params.posY = (areaHeight - bitmap.getHeight()) / 2;
		return params;
	}

	/**
	 * In the holder, the child oldId gives way to the layout (whose root is newId) at index.
	 */
	public void swapSubLayout(int layoutId, int holderId, int oldId, int newId, int index) {
		ViewGroup holder = (ViewGroup) findViewById(holderId);
		// Does nothing if newId is already in the holder, so repeated calls don't stack copies.
		// Inflating with the holder as parent only supplies layout params and does not attach the
		// view.
		if (holder != null && holder.findViewById(newId) == null) {
			holder.removeView(holder.findViewById(oldId));
			holder.addView(getLayoutInflater().inflate(layoutId, holder, false), index);
		}
	}
}
