/*
 * Actions on one grid photo. GridEditor passes APPLY_FILTER when the filter strip is tapped.
 */
package com.minebex.newsstart;

public enum PhotoAction {
	ROTATE, FLIP, APPLY_FILTER, DELETE, HIGHTLIGHT
}
