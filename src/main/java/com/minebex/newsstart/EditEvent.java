/*
 * Events passed to an editor's onEditEvent. Deletion is the only one.
 */
package com.minebex.newsstart;

public enum EditEvent {
	DELETE
}
