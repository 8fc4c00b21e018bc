/*
 * Drives the grid collage editor screen. Tool buttons in a bottom bar open second-level panels for
 * filters, background, layout, edit tools and text. The panel on screen is tracked in the integer
 * currentState, and its codes double as the ids of the list views built for them. Photos live in
 * photoViews keyed by a photo id, and select, swap, rotate, flip, filter and delete all act on the
 * entry at selectedPhotoId. initViews must run before the rest, since it creates the helpers and
 * maps the other methods use. onSaveStarted and the exit dialog's confirm button both start
 * renderCollageAsync, which ends by clearing the editor and showing the rendered bitmap.
 */
package com.minebex.newsstart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvinia.common.util.AssetHelper;
import com.syvinia.common.util.ImageParams;
import com.syvinia.common.util.TransformHelper;
import com.syvinia.core.ui.LayoutHelper;
import com.syvinia.core.util.CollageRect;
import com.syvinia.core.util.SizeCalculator;
import com.sileria.android.view.HorzListView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class CollageGridActivity extends BaseCollageActivity {

	protected Button editButton;
	protected Button textButton;

	protected CollageView collageView;

	/**
	 * Asset folder listed for filter thumbnails; its entries are paired by position with the names
	 * from FilterCatalog.
	 */
	private final String filterFolder = "grid_filters";

	/**
	 * Maps a photo id (Integer) to its CollagePhotoView; its size is the photo count used for the
	 * add limit and for enabling swap and delete.
	 */
	protected Hashtable photoViews;
	protected Button layoutButton;
	protected Button filtersButton;
	protected Button backgroundButton;
	protected HighlightView highlightView = null;

	/**
	 * Per-photo entries keyed like photoViews; cleared on reset and when a photo is deleted.
	 */
	protected Hashtable photoParams;
	/**
	 * Holds two photo ids, not coordinates: x is the first pick, y the second, and 0 marks an
	 * empty slot.
	 */
	protected Point swapSelection;
	protected boolean swapMode = false;
	protected boolean keepAspect = false;
	/**
	 * Id of the photo that rotate, flip, filter, delete and highlight act on; set back to 0 after
	 * a delete.
	 */
	protected int selectedPhotoId = 0;
	protected int previousPhotoId = 0;
	/**
	 * Padding around each cell in collage units, multiplied by the collage scale factor in
	 * applyPhotoParams.
	 */
	protected int photoPadding = 0;
	protected TransformHelper scaleHelper = null;

	/**
	 * Shows the filter strip, using 404 as both the state code and the list view id passed to
	 * showSecondLevel. When showSecondLevel returns false, an existing list only has its adapter
	 * refreshed and the state switched. Otherwise items of 45 by 45 are sized for the screen
	 * density and a new adapter is installed.
	 */
	private void showFiltersGrid() {
		// state 229 is the text editor; its panel is always replaced by the list
		if (!showSecondLevel(R.layout.sub_main_lv_listview, 404)
				&& currentState != 229) {
			if (currentState != 404) {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				currentState = 404;
			}
		} else {
			int[] desiredDimensions = sizeCalculator.calculate(45, 45,
					displayMetrics.densityDpi);
			setItemAdapter(404,
					createListAdapter(desiredDimensions[0],
							desiredDimensions[1]));
			// createListAdapter has emptied the shared map, so the filters load into the new
			// strip.
			if (filterItems.size() == 0) {
				loadFilterItems();
			}
			setItemAdapter(404, listAdapter);
			currentState = 404;
		}
	}

	/**
	 * Same flow as showFiltersGrid with code 2711 and 50 by 50 items, but filling empty items is
	 * left to the onSecondLevelReady hook, which is empty in this class; the list then gets a
	 * spacing of 5.
	 */
	private void showBackgroundGrid() {
		if (!showSecondLevel(R.layout.sub_main_lv_listview, 2711)
				&& currentState != 229) {
			if (currentState != 2711) {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				currentState = 2711;
			}
		} else {
			int[] desiredDimensions = sizeCalculator.calculate(50, 50,
					displayMetrics.densityDpi);
			setItemAdapter(2711,
					createListAdapter(desiredDimensions[0],
							desiredDimensions[1]));
			if (filterItems.size() == 0) {
				onSecondLevelReady();
			}
			setItemAdapter(2711, listAdapter);
			currentState = 2711;
			HorzListView view = (HorzListView) findViewById(2711);
			if (view != null) {
				view.setSpacing(5);
			}
		}
	}

	/**
	 * Builds the layout strip only on entering state 2811 with photos present, so reopening it
	 * keeps the current adapter. The image cache and filter items are dropped first, and
	 * LayoutAdapter is given the photo count and item width.
	 */
	private void showLayoutGrid() {
		if (!showSecondLevel(R.layout.sub_main_lv_listview, 2811)) {
			if (currentState != 2811) {
				currentState = 2811;
			}
		} else if (currentState != 2811 && photoViews != null) {
			int[] desiredDimensions = sizeCalculator.calculate(50, 50, displayMetrics.densityDpi);
			imageCache.release();
			filterItems.clear();
			scrollOffset = 0;
			currentState = 2811;
			int photoCount = photoViews.size();
			setItemAdapter(2811, new LayoutAdapter(this, photoCount, desiredDimensions[0]));

			HorzListView view = (HorzListView) findViewById(2811);
			if (view != null) {
				view.setSpacing(5);
			}
		}
	}

	/**
	 * Fills filterItems with keys 0 to n-1, pairing the i-th catalog name with the i-th asset
	 * file. If the folder can't be listed or the counts differ, nothing is loaded; for example, 12
	 * names against 11 files leaves the map empty.
	 */
	private void loadFilterItems() {
		FilterCatalog catalog = new FilterCatalog();
		String[] names = catalog.getFilterNames(this);
		ArrayList<String> filters = imageFileHelper.listAssets(this, filterFolder);
		if ((filters == null) || names.length != filters.size()) {
			return;
		}
		for (int i = 0; i < filters.size(); i++) {
			FilterItem item = new FilterItem();
			item.index = i;
			item.name = names[i];
			item.path = filterFolder + "/" + filters.get(i);
			filterItems.put(item.index, item);
		}
	}

	protected void onPhotoAdded() {
	}

	protected void onLayoutReady() {
	}

	/**
	 * Leaves swap mode and empties both picks so the next swap starts from scratch; called before
	 * most tool actions.
	 */
	private void clearSwapState() {
		swapMode = false;
		if (swapSelection != null) {
			swapSelection.x = 0;
			swapSelection.y = 0;
		}
	}

	/**
	 * Asks about leaving: the confirm button renders and saves the collage, the other finishes the
	 * activity at once. Touches outside don't dismiss it, and the transparent window background
	 * lets the custom layout's own shape show.
	 */
	@SuppressLint("InflateParams")
	private void showExitDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(
                R.layout.alertdialog, null, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialogView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button yesButton = (Button) dialog.findViewById(R.id.btnYes);
		yesButton.setOnClickListener(new YesDialogListener(this, dialog));
		Button noButton = (Button) dialog.findViewById(R.id.btnNo);
		noButton.setOnClickListener(new NoDialogListener(this, dialog));
		dialog.show();
	}

	/**
	 * Switches the top bar to the home layout and the bottom bar to the public tools, hides the
	 * return button and relabels the rate button on Honeycomb and later. CollageRenderTask runs it
	 * on the UI thread before rendering starts.
	 */
	void setupToolbar() {
		setToolsVisible(false);
		swapSubLayout(R.layout.sub_main_rl_home,
				R.id.grid_ll_nav_bar_top, R.id.grid_rl_back_save,
                R.id.main_rl_back_home, 0);

		swapSubLayout(R.layout.sub_main_ll_public_tools,
				R.id.grid_tools_holder, R.id.grid_ll_main_tools,
                R.id.main_ll_public_tools, 0);

		LinearLayout initSaveLayout = (LinearLayout) findViewById(R.id.main_ll_buttons);
		LinearLayout toolsLayout = (LinearLayout) 	  findViewById(R.id.main_ll_public_tools);
		
		Button backButton = (Button) findViewById(R.id.main_btn_return);
		
		if (initSaveLayout != null && toolsLayout != null && backButton != null) {
			if (layoutHelper != null) {
				layoutHelper.styleButtons(initSaveLayout);
			}
			toolsLayout.setBackgroundColor(Color.TRANSPARENT);
			backButton.setVisibility(View.INVISIBLE);
		}
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			Button button = (Button) findViewById(R.id.finish_btn_rate);
			if (button != null) { 
				button.setText(getString(R.string.finish_more_button_text));
			}
		}
	}

	/**
	 * A new task is built on each call, as an AsyncTask instance can execute only once.
	 */
	void renderCollageAsync() {
		CollageRenderTask task = new CollageRenderTask(this);
		task.execute();
	}

	/**
	 * Replaces everything in the holder with a single view of the finished collage, centred in it
	 * and placed and scaled by computeImageParams for the screen size, then reports the saved file
	 * name. A null bitmap leaves the holder untouched and shows no message.
	 */
	void showCollage(Bitmap fullCollageBitmap) {
		RelativeLayout holder = (RelativeLayout) findViewById(R.id.collage_view_holder);
		
		if (holder != null && fullCollageBitmap != null) {
			holder.removeAllViews();
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			ImageParams fullCollagePlacement = computeImageParams(fullCollageBitmap, screenWidth, screenHeight, keepAspect);
			
			CollagePhotoView collagePhotoView = new CollagePhotoView(this, 1142015);
			collagePhotoView.setStyle(this);
			collagePhotoView.setImageBitmap(fullCollageBitmap);
			collagePhotoView.setmPosX(fullCollagePlacement.posX);
			collagePhotoView.setmPosY(fullCollagePlacement.posY);
			collagePhotoView.setmScaleFactor(fullCollagePlacement.scale);
			collagePhotoView.setLayoutParams(params);
			holder.addView(collagePhotoView);
			Toast.makeText(
					this,
					getString(R.string.photo_saved) + " "
							+ savedFileName, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Toggles a tool button through its tag. From NORMAL, the button takes the active icon passed
	 * as colorId and turns active, and every other tool button is reset to its normal icon, colour
	 * and tag. Any tag other than NORMAL counts as active: the button returns to drawableId and
	 * the tools are hidden. The text button never shows or hides the tool panel and, once active,
	 * is not toggled off by a second tap.
	 */
	private void activateTool(Button button, int drawableId, int colorId) {
		if (button != null) {
			if (button.getTag() == ButtonState.NORMAL) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, colorId, 0, 0);
				button.setTextColor(getResources().getColor(
						R.color.main_tools_text_color_active));
				button.setTag(ButtonState.ACTIVE);
				if (button != textButton) {
					setToolsVisible(true);
				}

				// Only the five known tool ids get an icon reset; other views in toolViews keep
				// their icon but still get the normal colour and tag.
				Iterator<View> iter = toolViews.iterator();
				while (iter.hasNext()) {
					View curView = iter.next();
					if (curView.getId() != button.getId()) {
						if (curView instanceof Button) {
							switch (curView.getId()) {
							case R.id.grid_btn_filters:
								((Button) curView).setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.filters_button_normal, 0,
										0);
								break;
							case R.id.grid_btn_edit:
								((Button) curView).setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.edit_button_normal, 0, 0);
								break;
							case R.id.grid_btn_background:
								((Button) curView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.background_button_normal,
												0, 0);
								break;
							case R.id.grid_btn_layout:
								((Button) curView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.layout_button_normal,
												0, 0);
								break;
							case R.id.grid_btn_text:
								((Button) curView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.text_button_normal,
												0, 0);
								break;

							}
						}
						((Button) curView).setTextColor(getResources()
								.getColor(R.color.main_tools_text_color_normal));
						((Button) curView).setTag(ButtonState.NORMAL);

					}
				}
			} else {
				if (button != textButton) {
					button.setTag(ButtonState.NORMAL);
					setToolIcon(button, drawableId);
					setToolsVisible(false);
				}
			}
		}
	}

	/**
	 * Collects the tool buttons into toolViews in display order, leaving out the layout button
	 * when hideLayout is set, and returns early if the main tools bar isn't inflated.
	 */
	protected void initToolButtons(boolean hideLayout) {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.grid_ll_parent);
		View toolsLayout = mainLayout.findViewById(R.id.grid_ll_main_tools);
		if (toolsLayout == null) {
			return;
		}
		editButton = (Button) findViewById(R.id.grid_btn_edit);
		addToolButton(editButton);
		filtersButton = (Button) findViewById(R.id.grid_btn_filters);
		addToolButton(filtersButton);
		if (!hideLayout) {
			layoutButton = (Button) findViewById(R.id.grid_btn_layout);
			addToolButton(layoutButton);
		}
		textButton = (Button) findViewById(R.id.grid_btn_text);
		addToolButton(textButton);
		backgroundButton = (Button) findViewById(R.id.grid_btn_background);
		addToolButton(backgroundButton);
		LinearLayout layout = (LinearLayout) findViewById(R.id.grid_ll_main_tools);
		// measure(0, 0) measures the bar unconstrained, so measured sizes exist before
		// arrangeViews runs.
		if (layout != null) {
			layout.measure(0, 0);
		}
		layoutHelper.arrangeViews(toolViews);
	}

	/**
	 * Must run before the other methods: it creates the helpers, the swap point and the params map
	 * they use, and takes the screen size from the display metrics. initExtras is called last so
	 * all of these are ready.
	 */
	protected void initViews() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		secondLevelLayout = (RelativeLayout) findViewById(R.id.grid_ll_second_level);
		collageViewHolder = (RelativeLayout) findViewById(R.id.collage_view_holder);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		imageFileHelper = new AssetHelper(this);
		layoutHelper = new LayoutHelper();
		sizeCalculator = new SizeCalculator();
		renderLock = new Object();
		editorState = new EditorState();
		swapSelection = new Point();
		photoParams = new Hashtable(1);
		flipIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.flip_icon);
		editIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.edit_icon);
		initExtras();
	}

	public void onEditEvent(EditEvent event) {
	}

	/**
	 * Greys the button with the given icon and stops it taking clicks; enableButton reverses both.
	 */
	private void disableButton(Button button, int drawableId) {
		button.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		button.setTextColor(getResources().getColor(
				R.color.main_tools_text_color_disabled));
		button.setClickable(false);
	}

	/**
	 * Returns false when the second-level holder isn't in the layout; otherwise passes on the
	 * result of layoutHelper.showLayout for the given layout and list view id.
	 */
	private boolean showSecondLevel(int layoutId, int listViewId) {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.grid_ll_second_level);
		if (mainLayout != null) {
			return layoutHelper.showLayout(this, layoutId, mainLayout,
					listViewId);
		}
		return false;
	}

	private void enableButton(Button button, int drawableId) {
		button.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		button.setTextColor(getResources().getColor(
				R.color.main_tools_text_color_normal));
		button.setClickable(true);
	}

	/**
	 * Clears all editing state. Photo views are removed from the screen and recycled before
	 * photoViews is emptied, since clearPhotoViews finds them through that map; clearing the map
	 * first would leave them attached.
	 */
	void resetEditor() {
		EditorState.photoCount = 0;
		clearOverlays();
		clearPhotoViews();
		clearCollageView();

		if (imageCache != null) {
			imageCache.release();
		}		
		if (EditorState.collageItems != null) {
			EditorState.collageItems.clear();
		}
		if (photoViews != null) {
			photoViews.clear();
		}
		if (loadedBitmaps != null) {
			loadedBitmaps.clear();
		}
		if (photoParams != null) {
			photoParams.clear();
		}
		clearSwapState();
	}

	/**
	 * Syncs photoCount with photoViews before the limit check. For example, with maxPhotos 9 and
	 * nine views, a toast reports the limit and onPhotoAdded isn't called. Nothing happens while
	 * photoViews is null.
	 */
	public void processForAddButton(View view) {
		clearSwapState();
		if (photoViews != null) {
			EditorState.photoCount = photoViews.size();
			if (EditorState.photoCount >= EditorState.maxPhotos) {
				Toast.makeText(
						this,
						getString(R.string.the_max_limit) + " "
								+ EditorState.maxPhotos, Toast.LENGTH_SHORT)
						.show();
			} else {
				onPhotoAdded();
			}
		}
	}

	public void processForBackButton(View view) {
		showExitDialog();
	}

	public void processForSaveButton(View view) {
		saveCollage();
	}

	public void processForDeleteButton(View view) {
		clearSwapState();
		applyAction(0.0f, PhotoAction.DELETE);
	}

	/**
	 * Each tap rotates the selected photo by 3 degrees, negative for the left button; flip ignores
	 * the degree.
	 */
	public void processForRotateTotalButton(View view) {
		PhotoAction action;
		clearSwapState();
		switch (view.getId()) {
		case R.id.edit_tools_btn_l_rotate:
			action = PhotoAction.ROTATE;
			applyAction(-3.0f, action);
			break;
		case R.id.edit_tools_btn_r_rotate:
			action = PhotoAction.ROTATE;
			applyAction(3.0f, action);
			break;
		case R.id.edit_tools_btn_h_flip:
			action = PhotoAction.FLIP;
			applyAction(0.0f, action);
			break;
		}
	}

	/**
	 * Ignored outside swap mode. The first pick fills x and the second fills y. Both photos'
	 * params are then read before either is written, so each gets the other's original; both views
	 * redraw and both slots reset. Picking the same photo twice swaps it with itself.
	 */
	private void selectForSwap(int photoIndex) {
		if (!swapMode) {
			return;
		}

		if (swapSelection.x == 0) {
			swapSelection.x = photoIndex;
		} else {
			if (swapSelection.y == 0) {
				swapSelection.y = photoIndex;
			}
			if (swapSelection.x != 0 && swapSelection.y != 0) {
				FilterItem paramsOne = getPhotoParams(swapSelection.x);
				FilterItem paramsTwo = getPhotoParams(swapSelection.y);
				applyPhotoParams(paramsTwo, swapSelection.x);
				applyPhotoParams(paramsOne, swapSelection.y);
				if (photoViews != null && photoViews.size() > 0) {
					if (photoViews.containsKey(swapSelection.x)) {
						CollagePhotoView view = (CollagePhotoView) photoViews.get(swapSelection.x);
						view.invalidate();
					}
					if (photoViews.containsKey(swapSelection.y)) {
						CollagePhotoView view = (CollagePhotoView) photoViews.get(swapSelection.y);
						view.invalidate();
					}
				}
				swapSelection.x = 0;
				swapSelection.y = 0;
			}
		}
	}

	/**
	 * Returns the params of the photo with that id, or null when there are no photos or no such
	 * id.
	 */
	private FilterItem getPhotoParams(int key) {
		CollagePhotoView view;
		if (photoViews == null || photoViews.size() <= 0 || !photoViews.containsKey(key)) {
			return null;
		}
		view = (CollagePhotoView) photoViews.get(key);
		if (view != null) {
			return view.getParams();
		}
		return null;
	}

	/**
	 * Removes each photo view from photos_holder and recycles it, but leaves the map itself for
	 * the caller to clear; the asset helper cache is cleared in every case.
	 */
	private void clearPhotoViews() {
		RelativeLayout photoHolder;
		if ((photoViews != null) && (photoViews.size() > 0)) {
			photoHolder = (RelativeLayout) findViewById(R.id.photos_holder);
			if (photoHolder != null) {
				Set<Integer> photoKeys = photoViews.keySet();
				Iterator<Integer> itr = photoKeys.iterator();
				while (itr.hasNext()) {
					Integer id = itr.next();
					CollagePhotoView view = (CollagePhotoView)photoViews.get(id);
					if (view != null) {
						photoHolder.removeView(view);
						view.recycle();
					}
				}
			}
		} 
		if (imageFileHelper != null) {
			imageFileHelper.clearCache();
		}
	}

	private void clearCollageView() {
		if (collageView != null) {
			RelativeLayout collageHolder = (RelativeLayout) findViewById(R.id.frame_collage);
			if (collageHolder != null) {
				collageHolder.removeView(collageView);
				collageView.release();
			}
		}
		if (imageFileHelper != null) {
			imageFileHelper.clearCache();
		}
	}

	/**
	 * Sets state 2911 only when the edit tools panel was shown, and restyles its buttons and the
	 * swap and delete availability each time.
	 */
	private void showEditTools() {
		if (showSecondLevel(R.layout.sub_grid_hsv_tools,
				R.id.grid_hs_second_level)) {
			LinearLayout buttonsHolder = (LinearLayout) findViewById(R.id.edit_tools_ll_buttons);
			if (layoutHelper != null) {
				layoutHelper.styleButtons(buttonsHolder);
			}
			updateSwapDeleteButtons();
			currentState = 2911;
		}
	}

	/**
	 * Empties the list items and scroll offset, then resets the shared preview text, background
	 * colour and style to defaults before showing the text panel.
	 */
	private void showTextEditor() {
		filterItems.clear();
		scrollOffset = 0;
		clearPreviewState();

		EditorState.previewText = getString(R.string.preview_text);
		EditorState.backgroundColor = getResources().getColor(R.color.bg_color);
		EditorState.previewStyle = 0;		
		setTextPanelVisible(true);
		// 229 marks the text editor state
		currentState = 229;
	}

	/**
	 * Toggles swap mode: a second tap cancels it, otherwise both picks are cleared and the user is
	 * prompted to choose photos.
	 */
	public void processForSwapButton(View view) {
		if (swapMode) {
			clearSwapState();
		} else {
			Toast.makeText(
					this,
					this.getString(R.string.grid_tools_choose_image_to_swap),
					Toast.LENGTH_SHORT).show();
			swapMode = true;
			swapSelection.x = 0;
			swapSelection.y = 0;
		}
	}

	/**
	 * Decodes the bounds first, then doubles the sample size until half the sampled width and
	 * height are both below the maximum. With maxSize 300 and a 1200 by 900 photo, half the width
	 * is 600 at sample 1 and 300 at sample 2. At sample 4 the halves are 150 and 112, so the photo
	 * decodes at a quarter, 300 by 225. The result is rotated by the angle from
	 * imageFileHelper.getRotation; the method returns null if decoding fails.
	 */
	public Bitmap loadPhoto(int resId, String photoPath) {
		int maxSize = getMaxPhotoSize(resId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		int sampleCount = 1;
		for (;;) {
			if (((options.outWidth / sampleCount) / 2 < maxSize)
					&& ((options.outHeight / sampleCount) / 2 < maxSize)) {
				break;
			} else {
				sampleCount *= 2;
			}
		}
		options.inSampleSize = sampleCount;
		options.inJustDecodeBounds = false;
		// inScaled false keeps the decoded size from being scaled for screen density.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(imageFileHelper.getRotation(photoPath));
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Fixed at 300 pixels whatever the argument; subclasses can override it.
	 */
	protected int getMaxPhotoSize(int optimalSize) {
		return 300;
	}

	/**
	 * Does nothing until a highlightView exists; otherwise moves it over the photo's cell and
	 * brings it above the photos.
	 */
	protected void highlightPhoto(CollagePhotoView photoView) {
		if (highlightView == null) {
			return;
		}
		if (photoView != null) {
			CollageRect rect = photoView.getRect();
			if (rect != null) {
				highlightView.setRect(rect);
				highlightView.invalidate();
				highlightView.bringToFront();
			}
		}
	}

	/**
	 * Acts on the photo at selectedPhotoId. degree is the rotation step for ROTATE and the filter
	 * index, cast to int, for APPLY_FILTER. DELETE runs only while more than one photo remains: it
	 * drops the id from both maps, clears the selection and notifies onEditEvent. HIGHTLIGHT also
	 * feeds the id to the swap selection.
	 */
	protected void applyAction(float degree, PhotoAction action) {
		if (photoViews != null && photoViews.size() > 0) {
			if (photoViews.containsKey(selectedPhotoId)) {
				CollagePhotoView photoView = (CollagePhotoView) photoViews
						.get(selectedPhotoId);
				if (photoView != null) {
					if (action == PhotoAction.ROTATE) {
						photoView.setRotateDegree(degree);
					} else if (action == PhotoAction.FLIP) {
						photoView.flip();
					} else if (action == PhotoAction.APPLY_FILTER) {
						photoView.setColorFilter((int) degree);
					} else if (action == PhotoAction.DELETE) {
						if (photoViews.size() > 1) {
							photoViews.remove(selectedPhotoId);
							photoParams.remove(selectedPhotoId);
							selectedPhotoId = 0;
							previousPhotoId = 0;
							onEditEvent(EditEvent.DELETE);
							EditorState.photoCount--;
						}
					} else if (action == PhotoAction.HIGHTLIGHT) {
						highlightPhoto(photoView);
						selectForSwap(selectedPhotoId);
					}
				}
			}
		}
	}

	@Override
	protected void onSaveStarted() {
		renderCollageAsync();		
	}

	/**
	 * Selecting a photo both highlights it and, in swap mode, records it as a swap pick.
	 */
	public void highlightPhotoAt(int photoIndex) {
		selectedPhotoId = photoIndex;
		applyAction(0.0f, PhotoAction.HIGHTLIGHT);
	}

	/**
	 * Returns null here, so showCollage shows nothing unless a subclass renders the bitmap.
	 */
	protected Bitmap loadCollageBitmap() {
		return null;
	}

	protected void onPhotosReady() {
	}

	protected void onSecondLevelReady() {
	}

	/**
	 * Only the edit tool keeps the swap selection; every other tool clears it first. The text tool
	 * hides the tool panel itself, since activateTool never does that for its button.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.grid_btn_filters:
			clearSwapState();
			activateTool(filtersButton, R.drawable.filters_button_normal,
					R.drawable.filters_button_active);
			showFiltersGrid();
			break;

		case R.id.grid_btn_text:
			clearSwapState();
			setToolsVisible(false);
			activateTool(textButton, R.drawable.text_button_normal,
					R.drawable.text_button_active);
			showTextEditor();
			break;

		case R.id.grid_btn_edit:
			activateTool(editButton, R.drawable.edit_button_normal,
					R.drawable.edit_button_active);
			showEditTools();
			break;

		case R.id.grid_btn_background:
			clearSwapState();
			activateTool(backgroundButton, R.drawable.background_button_normal,
					R.drawable.background_button_active);
			showBackgroundGrid();
			break;

		case R.id.grid_btn_layout:
			clearSwapState();
			activateTool(layoutButton, R.drawable.layout_button_normal,
					R.drawable.layout_button_active);
			showLayoutGrid();
			break;
		default:
			break;
		}
	}

	/**
	 * Releases photo views, the collage and cached bitmaps when the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetEditor();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the home bar present the activity finishes at once; otherwise it asks first, and the
		// key goes no further.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LinearLayout navbarTop = (LinearLayout) findViewById(R.id.grid_ll_nav_bar_top);
			if (navbarTop != null) {
				RelativeLayout backHome = (RelativeLayout) navbarTop.findViewById(R.id.main_rl_back_home);
				if (backHome != null) {
					finish();
				} else {
					showExitDialog();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With one photo or fewer, swap and delete are disabled, matching the delete guard in
	 * applyAction. Returns early if the edit panel isn't showing those buttons.
	 */
	protected void updateSwapDeleteButtons() {
		if (photoViews == null) {
			return;
		}
		Button swapButton = (Button) secondLevelLayout.findViewById(R.id.edit_tools_btn_swap);
		Button deleteButton = (Button) secondLevelLayout.findViewById(R.id.edit_tools_btn_delete);
		if (swapButton == null || deleteButton == null) {
			return;
		}
		if (photoViews.size() <= 1) {
			disableButton(swapButton, R.drawable.swap_disabled);
			disableButton(deleteButton, R.drawable.delete_disabled);
			return;
		}
		enableButton(swapButton, R.drawable.swap);
		enableButton(deleteButton, R.drawable.delete);
	}

	/**
	 * Gives a photo new params, then centres its image in the cell and scales it. Cell size is the
	 * rect times the collage scale, plus padding on both sides. For example, rect 100 by 80, scale
	 * 2 and padding 5 give a pad of 10 and a cell of 220 by 180. A 440 by 300 image gives ratios
	 * 0.5 and 0.6, takes the larger 0.6, and is offset by -110 and -60. Scales of 1 or less are
	 * not applied, and filterItem.image must be set.
	 */
	protected void applyPhotoParams(FilterItem filterItem, int photoIndex) {
		CollagePhotoView photoView;
		CollageRect r;
		int x, collageWidth, collageHeight;
		float scaleFactor;
		if (photoViews == null || photoViews.size() <= 0 || !photoViews.containsKey(photoIndex)) {
			return;
		}
		photoView = (CollagePhotoView) photoViews.get(photoIndex);
		if (photoView == null || filterItem == null) {
			return;
		}
		photoView.setParams(filterItem);
		r = photoView.getRect();
		if ((r == null) || (collageView == null)) {
			return;
		}
		scaleFactor = collageView.getScaleFactor();
		x = (int) (photoPadding * scaleFactor);
		collageWidth = (int) ((r.getWidth() * scaleFactor) + (x * 2));
		collageHeight = (int) ((r.getHeight() * scaleFactor) + (x * 2));
		float imageWidth = filterItem.image.getWidth();
		float imageHeight = filterItem.image.getHeight();
		float imageScale = collageWidth / imageWidth > collageHeight / imageHeight ? collageWidth / imageWidth
				: collageHeight / imageHeight;
		float imageX = (collageWidth - imageWidth) / 2.0f;
		float imageY = (collageHeight - imageHeight) / 2.0f;
		photoView.setmPosX(imageX);
		photoView.setmPosY(imageY);
		if (imageScale > 1) {
			photoView.setmScaleFactor(imageScale);
		}
	}
}
