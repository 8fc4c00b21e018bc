/*
 * Holds the editor settings as plain public fields, plus a static helper that reads the device's
 * screen-layout size class from the current configuration.
 */
package com.minebex.newsstart;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The shape editor's state: the open strip, the background, the bars' height and the text's look.
 */
public class AppSettings {
	public static String interstitialAdUnitId = "shape-save-interstitial";
	public int currentListId;
	public boolean backgroundApplied;
	public int topBarHeight;
	public String text;
	public int textColor;
	public int textStyle;

	/**
	 * The screen-layout size class: 1 small to 4 extra large.
	 */
	public static int getScreenSize(Context context) {
		// The mask keeps only the size bits of screenLayout and drops the other flags packed into
		// the same int.
		return context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
