/*
 * Two kinds of item: a filter, or anything else.
 */
package com.minebex.newsstart;

public enum ItemType {
	FILTER_TYPE, OTHER
}
