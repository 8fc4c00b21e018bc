/*
 * A plain holder for one strip item. showTextDialog opens assetPath as a font file.
 */
package com.minebex.newsstart;

/**
 * A shape editor strip item: its thumbnail and full asset, and a filter's name.
 */
public class GridItem {
	public int index;
	public String name;
	public String thumbPath;
	public String assetPath;
}
