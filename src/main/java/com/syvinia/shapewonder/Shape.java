/*
 * Hosts a screen where the user's photo sits behind a shape mask and can be given a background, a
 * filter effect, stickers and text, then be saved as one image. onCreate runs initAds, initEditor
 * and resolveImagePath, which starts an ImageLoadTask. Each tool button opens a horizontal
 * thumbnail list through a show*Grid method: setupItemList resets the shared items map and
 * adapter, a load*Items method refills the map from asset folders, and setItemAdapter binds the
 * list. Taps come back through onItemClick, which switches on the list's id. Saving goes
 * requestSave, then SaveTask, which can use renderResult to flatten the overlay photo, the shape
 * bitmap and the sticker layers.
 */
package com.syvinia.shapewonder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvinia.common.ui.ButtonStyler;
import com.syvinia.common.util.AssetHelper;
import com.syvinia.common.util.BitmapPaint;
import com.syvinia.common.util.ImageParams;
import com.syvinia.common.util.TransformHelper;
import com.minebex.newsstart.AppSettings;
import com.minebex.newsstart.CollageGridActivity;
import com.minebex.newsstart.FilterCatalog;
import com.minebex.newsstart.GridItem;
import com.minebex.newsstart.ItemType;
import com.minebex.newsstart.LayerView;
import com.minebex.newsstart.CollagePhotoView;
import com.minebex.newsstart.R;
import com.minebex.newsstart.SPCollage;
import com.minebex.newsstart.Welcome;
import com.sileria.android.view.HorzListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class Shape extends CollageGridActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Set only in onStart on extra-large screens; it changes the centering math in showShape and
	 * renderResult.
	 */
	boolean isLandscape = false;
	SPCollage app;
	Uri imageUri;
	String imagePath;
	/**
	 * The shape view; removeEditorView sets it to null so that showShape builds a fresh one.
	 */
	ShapeView editorView;
	/**
	 * The movable photo drawn under the shape; requestSave will not start a save while it is null.
	 */
	PhotoView overlayView;
	// set while the result is being produced, so it is started only once
	boolean isSaving = false;
	private Bitmap currentBitmap = null;
	private final int editorViewId;
	private final int miscId;
	private ProgressDialog progressDialog;
	/**
	 * Id of the list most recently built by setupItemList, or -1 before any; the show*Grid methods
	 * compare it to decide between toggling the list and rebuilding it.
	 */
	private int currentTab;
	/**
	 * These selection indexes start at 0, so onItemClick ignores a tap on item 0 of a list until
	 * another item has been picked there.
	 */
	private int effectIndex;
	private int backgroundIndex;
	private int shapeIndex;
	private String backgroundPath;
	private final String backgroundsDir;
	private final String backgroundThumbsDir;
	private final String filtersDir;
	private final String shapeThumbsDir;
	private final String shapesDir;
	private final String stickerThumbsDir;
	/**
	 * Point in the shape's own pixels where the photo is centered; replaced by parseSourceSize
	 * each time a shape is chosen.
	 */
	private int sourceWidth;
	private int sourceHeight;
	/**
	 * Only ever cleared, by clearCache during onDestroy.
	 */
	private Hashtable cache;
	

	/**
	 * One adapter serves whichever list is open; setupItemList replaces it on every tab change.
	 */
	private ItemAdapter adapter;
	private InterstitialAd interstitialAd;
	
	
	private ButtonStyler styler;

	/**
	 * Sets the asset folder names the load*Items methods read, the default 480 by 480 source point
	 * and the starting selection state.
	 */
	public Shape() {
		cache = new Hashtable(1);
		editorViewId = 1234;
		miscId = 10215;
		currentTab = -1;
		effectIndex = 0;
		backgroundIndex = 0;
		shapeIndex = 0;
		backgroundPath = null;
		backgroundsDir = "shape_backgrounds";
		backgroundThumbsDir = "shape_background_thumbs";
		filtersDir = "grid_filters";
		shapeThumbsDir = "shape_thumbs";
		shapesDir = "shapes";
		stickerThumbsDir = "shape_sticker_thumbs";
		sourceWidth = 480;
		sourceHeight = 480;
		interstitialAd = null;
	}

	/**
	 * Pairs the filter names with the files in the filter thumbnail folder by position, so name i
	 * labels file i. If the two counts differ, or the folder cannot be listed, no item is added
	 * and the effect list stays empty.
	 */
	private void loadEffectItems() {
		FilterCatalog catalog = new FilterCatalog();
		String[] names = catalog.getFilterNames(this);
		AssetHelper assetHelper = new AssetHelper(this);
		ArrayList list = assetHelper.listAssets(this, filtersDir);
		if (list != null && names.length == list.size()) {
			for (int i = 0; i < list.size(); i++) {
				GridItem item = new GridItem();
				item.index = i;
				item.name = names[i];
				item.thumbPath = new StringBuilder(String.valueOf(filtersDir))
						.append("/").append((String) list.get(i)).toString();
				items.put(item.index, item);
			}
		}
	}

	/**
	 * Tapping the active tab again only flips the list's visibility through setListVisible(false).
	 * Any other tab highlights its button, shows its list, rebuilds the adapter and items, then
	 * binds them. The other four show*Grid methods follow the same steps.
	 */
	final void showEffectGrid() {
		settings.currentListId = R.id.effect_items;
		if (currentTab == R.id.effect_items) {
			setListVisible(false);
		} else {// get the effect grid
			highlightActionButton(R.id.effect_Button);
			switchItemList(R.id.effect_items);
			// The 45 by 45 base thumbnail grows with screen density; at 240 dpi it becomes 75 by
			// 78.
			int[] bitmapSize = scaleForDensity(45, 45,
					this.displayMetrics.densityDpi);
			BitmapProcessor processor = this.createBitmapProcessor(
					bitmapSize[0], bitmapSize[1]);
			this.setupItemList(R.id.effect_items,
					processor, ItemType.FILTER_TYPE);
			this.loadEffectItems();
			this.setItemAdapter(R.id.effect_items, adapter);
		}
	}

	final void showShapeGrid() {
		settings.currentListId = R.id.shape_items;
		if (currentTab == R.id.shape_items) {
			setListVisible(false);
		} else {// get the shape grid
			switchItemList(R.id.shape_items);
			highlightActionButton(R.id.shape_Button);

			int[] bitmapSize = this.scaleForDensity(45, 45,
					displayMetrics.densityDpi);
			BitmapProcessor processor = this.createBitmapProcessor(bitmapSize[0],
					bitmapSize[1]);
			this.setupItemList(R.id.shape_items,
					processor, ItemType.OTHER);
			loadShapeItems();
			this.setItemAdapter(R.id.shape_items, adapter);
		}
	}

	final void showStickerGrid() {
		settings.currentListId = R.id.sticker_items;
		if (currentTab == R.id.sticker_items) {
			setListVisible(false);
		} else {// get the sticker grid
			switchItemList(R.id.sticker_items);
			highlightActionButton(R.id.sticker_Button);
			int[] bitmapSize = this.scaleForDensity(45, 45,
					displayMetrics.densityDpi);
			BitmapProcessor processor = this.createBitmapProcessor(bitmapSize[0],
					bitmapSize[1]);
			this.setupItemList(R.id.sticker_items,
					processor, ItemType.OTHER);
			loadStickerItems();
			this.setItemAdapter(R.id.sticker_items, adapter);
		}
	}

	final void showTextGrid() {
		settings.currentListId = R.id.text_items;
		if (currentTab == R.id.text_items) {
			setListVisible(false);
		} else {// get the text grid
			switchItemList(R.id.text_items);
			this.highlightActionButton(R.id.text_Button);
			int[] bitmapSize = this.scaleForDensity(45, 45,
					displayMetrics.densityDpi);
			BitmapProcessor processor = this.createBitmapProcessor(bitmapSize[0],
					bitmapSize[1]);
			this.setupItemList(R.id.text_items,
					processor, ItemType.OTHER);
			loadTextItems();
			this.setItemAdapter(R.id.text_items, adapter);
		}
	}

	final void showBackgroundGrid() {
		settings.currentListId = R.id.background_items;
		if (currentTab == R.id.background_items) {
			setListVisible(false);
		} else {// get the background grid
			highlightActionButton(R.id.background_Button);
			switchItemList(R.id.background_items);
			int[] bitmapSize = this.scaleForDensity(45, 45,
					displayMetrics.densityDpi);
			BitmapProcessor processor = this.createBitmapProcessor(bitmapSize[0],
					bitmapSize[1]);
			this.setupItemList(R.id.background_items,
					processor, ItemType.OTHER);
			loadBackgroundItems();
			this.setItemAdapter(R.id.background_items, adapter);
		}
	}

	/**
	 * The cache is a field that the constructor creates, so the null check only guards calls made
	 * after teardown.
	 */
	private void clearCache() {
		if (cache != null)
			cache.clear();

	}

	/**
	 * Everything here depends on the application object being an SPCollage. getMetrics has to fill
	 * displayMetrics before screenWidth and screenHeight are read from it, and both are later used
	 * to fit the shape view and to place layers when rendering.
	 */
	private void initEditor() {
		app = (SPCollage) getApplication();

		if (app != null) {

			imageUri = app.getImageUri();

			frameLayout = (RelativeLayout) findViewById(R.id.frame_layout);
			
			super.displayMetrics = new DisplayMetrics();
			styler = new ButtonStyler();
			assetHelper = new AssetHelper(this);
			thumbnailHelper = new TransformHelper();
			settings = new AppSettings();
			settings.topBarHeight = getResources().getDimensionPixelSize(R.dimen.bar_height);
			initLayers();

			flipIcon = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.flip_icon);
			editIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.edit_icon);
			getWindowManager().getDefaultDisplay().getMetrics(
					displayMetrics);

			screenHeight = displayMetrics.heightPixels;
			screenWidth = displayMetrics.widthPixels;

			ensureProgressDialog();

			this.initImageLoader();

		}
	}

	/**
	 * Uses a local ButtonStyler because onCreate calls this after initEditor, and it does not
	 * depend on the styler field.
	 */
	private void styleActionLayout() {
		ButtonStyler styler = new ButtonStyler();
		LinearLayout layoutTabs = (LinearLayout) findViewById(R.id.action_Layout);
		if (layoutTabs != null)
			styler.styleButtons(layoutTabs);
	}

	/**
	 * Only hides the list when it is VISIBLE; an INVISIBLE or already GONE list is left as it is.
	 */
	private void hideListLayout() {
		LinearLayout list = (LinearLayout) findViewById(R.id.ll_lisview);
		if (list != null) {
			if (list.getVisibility() == View.VISIBLE) {
				list.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Before KitKat the URI is resolved with getPath. From KitKat on, the document path is tried
	 * first and getPath is the fallback. Any exception leaves imagePath empty. The load task
	 * starts in every case, so it has to cope with an empty path.
	 */
	private void resolveImagePath() {
		
		
		try {
			AssetHelper helper = new AssetHelper(this);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				imagePath = helper.getPath(imageUri);
			} else {
				imagePath = helper.getDocumentPath(imageUri);
				
				
				if(imagePath==null||imagePath==""){
					imagePath = helper.getPath(imageUri);
				}
				
			}
			
			

		} catch (Exception ex) {
			imagePath = "";

		}
		ImageLoadTask loader = new ImageLoadTask(this);
		loader.execute();// start loading
	}

	/**
	 * Releases the view after it leaves the layout and clears the field, so the next showShape
	 * call creates and adds a new view.
	 */
	private void removeEditorView() {
		if (editorView != null) {
			frameLayout.removeView(editorView);
			editorView.release();
			editorView = null;
		}

	}

	/**
	 * The dialog is built once and reused. It cannot be canceled by the user, so hideProgress must
	 * dismiss it.
	 */
	private void ensureProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}

	}

	/**
	 * Unlike removeEditorView, this keeps the overlayView reference after releasing it.
	 */
	private void removeOverlayView() {
		if (frameLayout != null && overlayView != null) {
			frameLayout.removeView(overlayView);
			overlayView.release();
		}
	}

	/**
	 * With no shape view there is nothing to lose, so the user goes straight back to Welcome.
	 * Otherwise a borderless custom dialog with a transparent background asks first, and its yes
	 * and no buttons each get the dialog so they can close it.
	 */
	@SuppressLint("InflateParams")
	final void showExitDialog() {
		if (editorView == null) {
			goToWelcome();
		} else {
			final Dialog exitDialog = new Dialog(this);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.alertdialog, null,
					false);
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.setContentView(dialogView);
			exitDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final Button yesButton = (Button) exitDialog
					.findViewById(R.id.btnYes);
			yesButton.setOnClickListener(new ExitConfirmListener(this, exitDialog));
			final Button noButton = (Button) exitDialog
					.findViewById(R.id.btnNo);
			noButton.setOnClickListener(new ExitCancelListener(this, exitDialog));

			exitDialog.show();
		}
	}

	final void requestSave() {
		// Saving starts at most once while isSaving is set, and only when both the shape and the
		// photo views exist.
		if (!isSaving) {
			if (editorView != null && overlayView != null) {
				isSaving = true;
				startSaveTask();
			}
		}
	}

	/**
	 * Starts the SaveTask, which receives this activity.
	 */
	private void startSaveTask() {
		SaveTask obj = new SaveTask(this);
		obj.execute();
	}

	/**
	 * Swaps the top bar and tool holder to their main-screen layouts and styles the buttons. The
	 * return button is made INVISIBLE rather than GONE, so it still takes up its place in the row.
	 * On Honeycomb and later the rate button is relabeled with the "more" text.
	 */
	final void applyMainLayout() {
		hideListLayout();
		swapSubLayout(R.layout.sub_main_rl_home, R.id.shape_ll_nav_bar_top,
				R.id.shape_rl_back_save, R.id.main_rl_back_home, 0);
		swapSubLayout(R.layout.sub_main_ll_public_tools,
				R.id.shape_ll_tools_holder, R.id.shape_ll_main_tools,
				R.id.main_ll_public_tools, 0);

		LinearLayout container = (LinearLayout) findViewById(R.id.main_ll_buttons);

		LinearLayout tools = (LinearLayout) findViewById(R.id.main_ll_public_tools);
		Button returnBtn = (Button) findViewById(R.id.main_btn_return);
		if (container != null && tools != null && returnBtn != null) {
			if (styler != null)
				styler.styleButtons(container);
			tools.setBackgroundColor(Color.TRANSPARENT);
			returnBtn.setVisibility(View.INVISIBLE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Button rateBtn = (Button) findViewById(R.id.finish_btn_rate);
			if (rateBtn != null) {
				String str = this
						.getString(R.string.finish_more_button_text);
				rateBtn.setText(str);
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing Welcome and drops the activities above it.
	 * This one also finishes, so back cannot return here.
	 */
	final void goToWelcome() {
		Intent intent = new Intent(this, Welcome.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		System.gc();
	}

	/**
	 * Redraws both views and then the layers, after a sticker or text change.
	 */
	private void refreshViews() {
		if (overlayView != null)
			overlayView.invalidate();
		if (editorView != null)
			editorView.invalidate();

		refreshLayers();
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to a folder named after the app on external storage.
	 * For name "a" the file is <storage>/<app name>/a.jpeg. The file path is then recorded in a
	 * MediaStore row so gallery apps can list it. It returns the file path, or an empty string if
	 * any step throws.
	 */
	String saveBitmapToGallery(Bitmap bitmap, String name,
			ContentResolver resolver) {

		String path = "";
		try {System.gc();		
			
			File folder = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ this.getString(R.string.app_name));

			if (!folder.exists())folder.mkdirs();
			path = folder + "/" + name + ".jpeg";

			File file = new File(path);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					out);
			out.flush();

			out.close();
			System.gc();
			ContentValues values = new ContentValues();
			values.put("_display_name", name);
			values.put("mime_type", "image/jpeg");
			values.put("orientation", 0);
			values.put("bucket_id", R.string.app_name);
			values.put("bucket_display_name", name);
			values.put("_data", file.getAbsolutePath());
			resolver
					.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);

		} catch (Exception e) {
			e.printStackTrace();
			path = "";
		}
		
		return path;
	}

	/**
	 * Returns null when the folder cannot be listed. Otherwise it returns the entry names in the
	 * order the AssetManager gives them, and the load methods use that order as the item index.
	 */
	public static ArrayList listAssets(Context context, String directory) {
		AssetManager manager = context.getAssets();
		ArrayList assets = null;
		String[] names;
		try {
			names = manager.list(directory);
		} catch (IOException e) {
			return assets;
		}

		assets = new ArrayList(1);

		for (String name : names) {
			assets.add(name);
		}

		return assets;
	}

	/**
	 * Stops pending thumbnail loads and clears the shared items map and both image caches, so
	 * thumbnails from the previous tab cannot appear in the new one. The new adapter wraps that
	 * same items map, which the caller fills after this returns. currentTab is updated last.
	 */
	private void setupItemList(int itemId, BitmapProcessor processor, ItemType type) {
		setListVisible(true);
		this.imageLoader.stop();
		items.clear();
		this.imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		adapter = new ItemAdapter(this, items, itemId);
		adapter.setListType(itemId, type);
		adapter.setImageLoader(this.imageLoader);
		DisplayImageOptions options = buildDisplayOptions(processor);
		adapter.setDisplayOptions(options);
		currentTab = itemId;
	}

	/**
	 * The view is added and sized only when it is not yet in the frame. The photo is recentered on
	 * every call. When the photo exists at that point, its size is the shape's scaled size minus
	 * 6: a 400 by 400 shape at scale 0.5 gives 194 by 194.
	 */
	private void showShape(Bitmap bitmap) {

		if (editorView == null) {
			editorView = new ShapeView(this);
			editorView.setId(editorViewId);
		}
		editorView.setmBitmap(bitmap);
		if (frameLayout.findViewById(editorViewId) == null) {

			RelativeLayout.LayoutParams swapLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (swapLayoutParams != null) {
				editorView.setLayoutParams(swapLayoutParams);
				// over the photo, under the layers
				frameLayout
						.addView(editorView, 1);
			}
			editorView.fitToScreen(screenWidth, screenHeight,
					isLandscape);

			if (overlayView != null) {
				int editorWidth = editorView.getmWidth();
				int editorHeight = editorView
						.getmHeight();
				float scale = editorView.getmScaleFactor();
				int overlayWidth = (int) (editorWidth * scale) - 6;
				int overlayHeight = (int) (editorHeight * scale) - 6;
				RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
						overlayWidth, overlayHeight);
				overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				overlayView
						.setLayoutParams(overlayParams);
			}

		}
		if (overlayView != null) {
			// center the photo on the shape's source point
			float scale = editorView.getmScaleFactor();
			// Example: a source point of 300 by 250 at scale 0.5 gives 150 by 125, and half the
			// photo's size is subtracted from that so the photo's center lands on the point.
			float posX = sourceWidth
					* scale;
			float posY = sourceHeight
					* scale;
			overlayView.setmPosX(posX
					- (float) overlayView.getmWidth()
					/ 2.0f);
			overlayView.setmPosY(posY
					- (float) overlayView.getmHeight()
					/ 2.0f);
			overlayView.invalidate();
		}
		// Reapplies the last chosen background, so a new shape keeps it.
		if (settings.backgroundApplied && backgroundPath != null) {
			Bitmap background = this.assetHelper
					.loadBitmap(backgroundPath);
			if (background != null) {
				editorView.setBackgroundBitmap(background);
			}
		}

		editorView.invalidate();
	}

	/**
	 * Each sticker layer is redrawn on the output canvas with its on-screen position, rotation,
	 * scale and flip converted into the shape's unscaled pixels. save and restore keep one layer's
	 * transform from affecting the next. For each order key the whole layer map is scanned, which
	 * costs orders times layers.
	 */
	private void drawStickers(Canvas canvas) {

		BitmapPaint paint = new BitmapPaint();
		float collageScale = editorView
				.getmScaleFactor();
		float editorWidth = editorView.getmWidth();
		float editorHeight = editorView.getmHeight();
		List keys = this.getSortedLayerOrders(layers);
		ImageParams params;

		Set targetKeys;

		// draw the layers in their stacking order; ids 1, 2 and 3 are not stickers
		for (Object k : keys) {
			Integer targetKey = (Integer) k;
			targetKeys = layers.keySet();
			for (Object j : targetKeys) {
				Integer id = (Integer) j;
				if (id != 1 && id != 3 && id != 2) {
					LayerView identifiedPic = (LayerView) layers.get(id);
					if (identifiedPic != null) {
						if (targetKey == identifiedPic.order) {
							params = identifiedPic.getAllParams();
							if (params != null) {
								canvas.save();
								// editArea is the point that mapPoint returns for the shape view's
								// center at the current scale; layer positions are measured from
								// it.
								float[] editArea = thumbnailHelper.mapPoint(
										0, collageScale,
										editorView
												.getmPosX(),
										editorView
												.getmPosY(),
										editorView
												.getmPosX()
												+ editorWidth
												/ 2.0f, editorView
												.getmPosY()
												+ editorHeight
												/ 2.0f);
								// The screen offset from that point is divided by the scale, and
								// half the size difference between the bitmap at full size and at
								// 1/scale is subtracted. For a 100-pixel-wide bitmap at scale 0.5
								// that term is (100 - 200) / 2 = -50, so the layer moves 50 pixels
								// right.
								canvas.translate(
										(params.posX - editArea[0])
												/ collageScale
												- (params.bitmap.getWidth() - params.bitmap
														.getWidth()
														/ collageScale)
												/ 2.0f,
										(params.posY - editArea[1])
												/ collageScale
												- (params.bitmap.getHeight() - params.bitmap
														.getHeight()
														/ collageScale)
												/ 2.0f);
								Rect disRect = new Rect(0, 0,
										params.bitmap.getWidth(),
										params.bitmap.getHeight());

								canvas.rotate(params.rotation, params.rotatePivotX,
										params.rotatePivotY);
								// The layer's own scale is divided by the shape's scale so that it
								// keeps its on-screen size relative to the shape.
								canvas.scale(params.scale
										/ collageScale,
										params.scale
												/ collageScale,
										params.scalePivotX,
										params.scalePivotY);

								if (params.flipped) {
									canvas.scale(params.flipScaleX,
											params.flipScaleY,
											params.bitmap.getWidth()
													/ 2.0f,
											params.bitmap.getHeight()
													/ 2.0f);
								}
								canvas.drawBitmap(
										params.bitmap, null,
										disRect, paint);

								canvas.restore();
							}
						}
					}
				}
			}
		}
	}

	// the second-to-last "_" part of a shape name holds its source size as WIDTHxHEIGHT
	private void parseSourceSize(String path) {

		// Example: "shapes/star_300x250_1.png" splits into "shapes/star", "300x250" and "1.png",
		// giving 300 and 250. A name with no "_" leaves the previous values in place.
		if (!path.equals("")) {
			String[] parts = path.split("_");
			if (parts.length >= 2) {
				String size = parts[parts.length - 2];
				String[] coord = size.split("x");
				sourceWidth = Integer
						.parseInt(coord[0]);
				sourceHeight = Integer
						.parseInt(coord[1]);
			}

		}
	}

	/**
	 * Adds a fixed margin for each density band. Below medium density the size is unchanged; 45 by
	 * 45 becomes 55 by 56 at 160 dpi, 75 by 78 at 240 dpi and 95 by 101 at 320 dpi or more.
	 */
	public static int[] scaleForDensity(int width, int height, int densityDpi) {

		if (DisplayMetrics.DENSITY_MEDIUM <= densityDpi
				&& densityDpi < DisplayMetrics.DENSITY_HIGH) {
			width += 10;
			height += 11;

		} else if (DisplayMetrics.DENSITY_HIGH <= densityDpi
				&& densityDpi < DisplayMetrics.DENSITY_XHIGH) {
			width += 30;
			height += 33;
		} else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			width += 50;
			height += 56;
		}

		return new int[] { width, height };
	}

	/**
	 * Replaces everything in the frame with a single centered preview of the saved bitmap, placed
	 * and scaled by computeImageParams for the current screen size and orientation. A null bitmap
	 * leaves the frame as it is.
	 */
	void showSavedImage(Bitmap bitmap) {

		RelativeLayout frameLayoutObj = (RelativeLayout) findViewById(R.id.frame_layout);
		if (frameLayoutObj != null) {
			if (bitmap != null) {
				frameLayoutObj.removeAllViews();
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				ImageParams previewParams = this.computeImageParams(bitmap,
						screenWidth, screenHeight, isLandscape);
				CollagePhotoView previewView = new CollagePhotoView(this,
						1142015);
				previewView.setStyle(this);
				previewView.setImageBitmap(bitmap);
				previewView.setmPosX(previewParams.posX);
				previewView.setmPosY(previewParams.posY);
				previewView.setmScaleFactor(previewParams.scale);
				previewView.setLayoutParams(lp);
				frameLayoutObj.addView(previewView);
			}
		}
	}

	/**
	 * true always shows the list. false toggles it: GONE becomes VISIBLE, and any other state
	 * becomes GONE.
	 */
	private void setListVisible(boolean visible) {
		LinearLayout list = (LinearLayout) findViewById(R.id.ll_lisview);
		if (list != null) {
			if (visible) {
				list.setVisibility(View.VISIBLE);
			} else {
				if (list.getVisibility() == View.GONE) {
					list.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Every child of the action row is cast to Button. The one matching buttonId gets the active
	 * background and text color, and all the others are reset to normal.
	 */
	private void highlightActionButton(int buttonId) {

		LinearLayout rl = (LinearLayout) findViewById(R.id.action_Layout);
		if (rl != null) {
			int rlCount = rl.getChildCount();
			if (rlCount > 0) {
				for (int i = 0; i < rlCount; i++) {
					View rlset = rl.getChildAt(i);
					if (rlset != null) {
						if (rlset.getId() != buttonId) {
							rlset.setBackgroundResource(R.drawable.main_button_bg_normal);
							int nrmColor = this.getResources().getColor(
									R.color.main_button_text_color_normal);
							((Button) rlset).setTextColor(nrmColor);
						} else {
							rlset.setBackgroundResource(R.drawable.main_button_bg_active);
							int atvColor = this.getResources().getColor(
									R.color.main_button_text_color_active);
							((Button) rlset).setTextColor(atvColor);
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing if no item exists at that index, so the old shape stays. The asset cache is
	 * cleared before the new shape bitmap loads.
	 */
	final void selectShape(int shapeIndex) {

		if (this.items != null) {
			GridItem thumbItem = (GridItem) this.items.get(shapeIndex);
			if (thumbItem != null) {
				this.shapeIndex = shapeIndex;
				// The old view is removed first so showShape builds a fresh view with new layout
				// parameters and screen fitting.
				removeEditorView();
				this.assetHelper.clearCache();

				currentBitmap = this.assetHelper
						.loadBitmap(thumbItem.assetPath);
				if (currentBitmap != null) {
					// Must run before showShape, which places the photo using the parsed source
					// size.
					parseSourceSize(thumbItem.assetPath);
					showShape(currentBitmap);
				}
			}
		}

	}

	/**
	 * Shows only the list whose id matches and hides the rest; every child of the container is
	 * cast to HorzListView. When the tab is changing, the adapter field as it stands is refreshed
	 * and attached to the matching list.
	 */
	private void switchItemList(int matchId) {

		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_lisview);
		if (layout != null) {
			int childCount = layout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				HorzListView view = (HorzListView) layout.getChildAt(i);
				if (view.getId() != matchId) {
					view.setVisibility(View.GONE);
				} else {
					if (currentTab != matchId) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							view.setAdapter(adapter);
						}

					}
					view.setVisibility(View.VISIBLE);
				}
			}
		}
		System.gc();
	}

	/**
	 * A thumbnail and its full shape image share a file name, one in each folder.
	 */
	private void loadShapeItems() {
		ArrayList objs = listAssets(this, shapeThumbsDir);
		if (objs != null) {
			for (int i = 0; i < objs.size(); i++) {
				GridItem itemObj = new GridItem();
				itemObj.index = i;
				itemObj.thumbPath = new StringBuilder(String.valueOf(shapeThumbsDir))
						.append("/").append((String) objs.get(i)).toString();
				itemObj.assetPath = new StringBuilder(String.valueOf(shapesDir))
						.append("/").append((String) objs.get(i)).toString();
				items.put(itemObj.index, itemObj);
			}
		}

	}

	/**
	 * The sticker folder comes from the second "_" part of the thumbnail name plus "s". For
	 * "st_flower_3.png" the asset path is "stickers/flowers/st_flower_3.png", so each name needs
	 * at least one "_".
	 */
	private void loadStickerItems() {

		ArrayList objs = listAssets(this, stickerThumbsDir);
		if (objs != null) {
			for (int i = 0; i < objs.size(); i++) {
				String targetStr = (String) objs.get(i);
				String[] stringObjs = targetStr.split("_");
				String sticker = stringObjs[1];
				sticker += "s";
				GridItem itemObj = new GridItem();
				itemObj.index = i;
				itemObj.thumbPath = new StringBuilder(String
						.valueOf(stickerThumbsDir)).append("/")
						.append(targetStr).toString();
				itemObj.assetPath = "stickers/"
						+sticker+"/"
						+ targetStr;
				items.put(itemObj.index, itemObj);
			}
		}
	}

	/**
	 * Text thumbnails and full images share a file name across text_thumbs and texts.
	 */
	private void loadTextItems() {

		ArrayList objs = listAssets(this, "text_thumbs");
		if (objs != null) {
			for (int i = 0; i < objs.size(); i++) {
				GridItem itemObj = new GridItem();
				itemObj.index = i;
				itemObj.thumbPath = "text_thumbs/" + (String) objs.get(i);
				itemObj.assetPath = "texts/" + (String) objs.get(i);
				items.put(itemObj.index, itemObj);
			}
		}
	}

	/**
	 * Background thumbnails and full images share a file name across the two background folders.
	 */
	private void loadBackgroundItems() {

		ArrayList objs = assetHelper.listAssets(this, backgroundThumbsDir);
		if (objs != null) {
			for (int i = 0; i < objs.size(); i++) {
				GridItem itemObj = new GridItem();
				itemObj.index = i;
				itemObj.thumbPath = new StringBuilder(String
						.valueOf(backgroundThumbsDir)).append("/")
						.append((String) objs.get(i)).toString();
				itemObj.assetPath = new StringBuilder(String.valueOf(backgroundsDir))
						.append("/").append((String) objs.get(i)).toString();
				items.put(itemObj.index, itemObj);
			}
		}

	}

	/**
	 * Draws on a white 960 by 960 bitmap. The first transform undoes the shape view's scale and
	 * position, so the overlay photo's screen position maps into the shape's own pixels. The later
	 * translate and scale reverse that transform, so the shape bitmap and the stickers draw at the
	 * canvas origin. overlayView must be set; requestSave checks this before saving.
	 */
	public Bitmap renderResult(ShapeView photo, boolean landscape) {
		Canvas canvas;
		Bitmap bitmap = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		float photoScale = photo.getmScaleFactor();
		float editorWidth = photo.getmWidth();
		float editorHeight = photo.getmHeight();
		canvas.scale(1.0f / photoScale, 1.0F / photoScale, editorWidth / 2.0F,
				editorHeight / 2.0F);
		canvas.translate(-photo.getmPosX(), -photo.getmPosY());

		canvas.save();
		Matrix swapMatrix = new Matrix();

		// The photo is scaled and then rotated about its own center, matching how it looks on
		// screen.
		swapMatrix.postScale(overlayView.getmScaleFactor(),
				overlayView.getmScaleFactor(), overlayView.getmWidth() / 2.0F,
				overlayView.getmHeight() / 2.0F);

		swapMatrix.postRotate(overlayView.getmRotateDegree(),
				overlayView.getmWidth() / 2.0F, overlayView.getmHeight() / 2.0F);
		if (!landscape) {
			// Adds the margin left by centering the shape on screen. Example: a 1080-wide screen
			// and a 480-wide shape at scale 2 give (1080 - 960) / 2 = 60. The top bar height is
			// taken off vertically.
			swapMatrix.postTranslate(
					overlayView.getmPosX()
							+ (screenWidth - editorWidth * photoScale) / 2.0F,
					overlayView.getmPosY()
							+ (screenHeight - editorHeight * photoScale)
							/ 2.0F
							- settings.topBarHeight);
		} else {
			// In landscape the longer screen side is taken as the width, and both bar heights come
			// out of the shorter side before halving.
			swapMatrix
					.postTranslate(
							overlayView.getmPosX()
									+ (Math.max(screenWidth, screenHeight) - editorWidth
											* photoScale) / 2.0F,
							overlayView.getmPosY()
									+ (Math.min(screenWidth, screenHeight)
											- editorHeight * photoScale - settings.topBarHeight * 2.0F)
									/ 2.0F);
		}

		canvas.drawBitmap(overlayView.getmImage(),
				swapMatrix, overlayView.getPaint());
		canvas.restore();
		Matrix photoMatrix = new Matrix();
		BitmapPaint paint = new BitmapPaint();
		canvas.translate(photo.getmPosX(), photo.getmPosY());
		canvas.scale(photoScale, photoScale, editorWidth / 2.0F, editorHeight /2.0F);

		// The shape bitmap is drawn after the photo, so it covers the photo and only its open
		// parts show it.
		canvas.drawBitmap(photo.getBackgroundShaderedBitmap(), photoMatrix, paint);
		drawStickers(canvas);
		return bitmap;

	}

	@Override
	protected DisplayImageOptions buildDisplayOptions(BitmapProcessor processor) {
		// Thumbnails show a loading image while pending and a placeholder for an empty URI. They
		// are kept in memory and on disk, and the size processor runs before caching.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.empty)
				.cacheInMemory(true).cacheOnDisk(true).preProcessor(processor).build();

	}

	@Override
	protected BitmapProcessor createBitmapProcessor(int width, int height) {

		return new ThumbnailProcessor(width, height);
	}

	/**
	 * initAds must create interstitialAd before this is called.
	 */
	@Override
	protected void loadAd() {

		AdRequest adRequest = new AdRequest.Builder()
				.build();

		interstitialAd.loadAd(adRequest);

	}

	/**
	 * Binds only a list that has no children yet. A list that already has children keeps its
	 * adapter here and is handled by switchItemList.
	 */
	@Override
	protected void setItemAdapter(int resourceId, BaseAdapter adapter) {

		HorzListView listView = (HorzListView) findViewById(resourceId);
		if (listView != null) {
			if (listView.getChildCount() == 0) {

				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setSpacing(7);
			}
		}

	}

	/**
	 * The first ad request is sent before the listener is attached.
	 */
	@Override
	protected void initAds() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AppSettings.interstitialAdUnitId);
		loadAd();
		interstitialAd.setAdListener(new InterstitialListener(this));

	}

	@Override
	protected void onSaveRequested() {
		this.requestSave();

	}

	/**
	 * When no interstitial is ready, the save starts at once instead of waiting for the ad.
	 */
	@Override
	protected void showAdOrContinue() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			this.onSaveRequested();
		}
	}

	/**
	 * Returns -1 for sticker, text and any other list, since those keep no single selection.
	 */
	public int getSelectedIndex(int resourceId) {
		int indexToReturn = -1;
		if (resourceId == R.id.shape_items) {
			indexToReturn = shapeIndex;
		} else if (resourceId == R.id.background_items) {
			indexToReturn = backgroundIndex;
		} else if (resourceId == R.id.effect_items) {
			indexToReturn = effectIndex;
		}
		return indexToReturn;
	}

	/**
	 * Skips the call when the dialog is already showing, so the message shown first stays.
	 */
	public void showProgress(int messageID) {
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				CharSequence loading = this.getString(messageID);
				progressDialog.setMessage(loading);
				progressDialog.show();
			}
		}

	}

	@Override
	protected void initImageLoader() {
		// Three loader threads at priority 3 and a 2,000,000-byte memory cache. Only one size of
		// each image is kept in memory, and disk files are named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3).threadPriority(3)
				.memoryCacheSize(2000000).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initEditor and the button lookups, which all use
		// findViewById.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shape_main);

		initAds();

		initEditor();

		// Runs after initEditor because it starts a task that uses this activity while that task
		// loads the image.
		resolveImagePath();
		Button gridBtn = (Button) findViewById(R.id.shape_Button);
		gridBtn.setOnClickListener(new ShapeButtonListener(this));

		Button cancelBtn = (Button) findViewById(R.id.cancel_Button);
		cancelBtn.setOnClickListener(new CancelButtonListener(this));

		Button okBtn = (Button) findViewById(R.id.ok_Button);
		okBtn.setOnClickListener(new OkButtonListener(this));

		Button effectBtn = (Button) findViewById(R.id.effect_Button);
		effectBtn.setOnClickListener(new EffectButtonListener(this));

		Button stickerBtn = (Button) findViewById(R.id.sticker_Button);
		stickerBtn.setOnClickListener(new StickerButtonListener(this));

		Button textBtn = (Button) findViewById(R.id.text_Button);
		textBtn.setOnClickListener(new TextButtonListener(this));

		Button bgBtn = (Button) findViewById(R.id.background_Button);
		bgBtn.setOnClickListener(new BackgroundButtonListener(this));

		styleActionLayout();
	}

	@Override
	protected void onDestroy() {

		// Clears the shared background flag so the next editor does not reapply an old background.
		super.onDestroy();
		settings.backgroundApplied = false;
		if (imageLoader != null) {
			imageLoader.stop();
		}

		clearCache();
		removeEditorView();
		removeOverlayView();
	}

	


	/**
	 * Every branch except stickers and text ignores a tap on the item that is already selected.
	 * Before acting, the branch resets the row's item backgrounds and marks the tapped one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View childView,
			int position, long arg3) {

		Bitmap photo = null;
		switch (parentView.getId()) {
		case R.id.shape_items:
			if (this.shapeIndex != position) {
				// reset the old one
				styler.resetItemBackgrounds(parentView, R.drawable.item_no_text_normal);
				childView.setBackgroundResource(R.drawable.item_selected);
				this.selectShape(position);
			}

			break;

		case R.id.background_items:

			// A background can only be set once a shape view exists. The index, path and flag
			// change only when the bitmap loads.
			if (this.backgroundIndex != position) {


				// reset the old one
				styler.resetItemBackgrounds(parentView, R.drawable.item_no_text_normal);
				childView.setBackgroundResource(R.drawable.item_selected);
				if (editorView != null) {
					if (this.items != null) {
						// get the swap background
						GridItem thumbItem = (GridItem) this.items.get(position);
						if (thumbItem != null) {
							photo = this.assetHelper
									.loadBitmap(thumbItem.assetPath);
							if (photo != null) {
								// The path and flag are kept so showShape can reapply this
								// background when the shape changes.
								backgroundPath = thumbItem.assetPath;
								backgroundIndex = position;
								settings.backgroundApplied = true;
								editorView.setBackgroundBitmap(photo);
								editorView.invalidate();
							}
						}
					}
				}
			}
			break;
		// The chosen filter is applied to the photo only, not to the shape.
		case R.id.effect_items:
			if (this.effectIndex != position) {

				// reset the old one
				styler.resetItemBackgrounds(parentView, R.drawable.group_item_normal);
				childView.setBackgroundResource(R.drawable.item_selected);
				effectIndex = position;
				overlayView.applyEffect(position);

			}
			break;
		// No index check here, so tapping the same sticker again adds another layer.
		case R.id.sticker_items:

			// reset the old one
			styler.resetItemBackgrounds(parentView, R.drawable.item_no_text_normal);
			childView.setBackgroundResource(R.drawable.item_selected);
			if (items != null) {
				GridItem thumbItem = (GridItem) items.get(position);
				if (thumbItem != null) {
					photo = assetHelper
							.loadBitmap(thumbItem.assetPath);
					if (photo != null) {
						addLayer(photo, 1,
								false, null);
						refreshViews();
					}
				}
			}
			break;
		// Resets the text, color and style to their defaults before the dialog opens, so a new
		// text does not take on the previous one's settings.
		case R.id.text_items:
			// reset the old one
			styler.resetItemBackgrounds(parentView, R.drawable.item_no_text_normal);
			childView.setBackgroundResource(R.drawable.item_selected);
			// show text dialog

			textIndex = position;
			settings.text = getString(R.string.preview_text);
			settings.textColor = getResources().getColor(R.color.bg_color);
			settings.textStyle = 0;
			showTextDialog(true);
			refreshViews();


			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the top bar is not found, the key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LinearLayout nav = (LinearLayout) findViewById(R.id.shape_ll_nav_bar_top);
			if (nav != null) {
				RelativeLayout back = (RelativeLayout) nav
						.findViewById(R.id.main_rl_back_home);
				// When the home back-layout is in the top bar, back finishes at once. Otherwise
				// the exit dialog is shown and the key goes no further.
				if (back != null) {
					finish();
				} else {
					showExitDialog();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// An extra-large screen forces landscape. isLandscape then changes the math in
		// showShape and renderResult.
		if (AppSettings.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isLandscape = true;
		}
	}

	/**
	 * Dismisses only a dialog that is showing, so it can be called when no progress is in view.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

}
