/*
 * Static fields, so one copy is shared by every editor instance and kept until something changes
 * it.
 */
package com.minebex.newsstart;

import java.util.ArrayList;

/**
 * The grid editor's shared state: the photo count and limit, the current cells, the text preview.
 */
public class EditorState {
	public static int photoCount;
	public static int maxPhotos = 4;
	/**
	 * The CollageRects of the layout most recently applied by GridEditor.
	 */
	public static ArrayList collageItems = new ArrayList();
	public static String previewText;
	public static int backgroundColor;
	public static int previewStyle;
}
