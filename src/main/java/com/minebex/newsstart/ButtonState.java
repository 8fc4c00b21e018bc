/*
 * The two states a tool button's tag can hold.
 */
package com.minebex.newsstart;

public enum ButtonState {
	NORMAL, ACTIVE
}
