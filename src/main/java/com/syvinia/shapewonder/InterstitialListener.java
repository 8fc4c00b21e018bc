/*
 * Hooks the ad's close event to Shape.onSaveRequested; every other ad event keeps AdListener's
 * empty defaults.
 */
package com.syvinia.shapewonder;

import com.google.android.gms.ads.AdListener;

/**
 * Saving goes on once the ad before it is closed.
 */
class InterstitialListener extends AdListener {
	private final Shape shape;

	InterstitialListener(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void onAdClosed() {
		shape.onSaveRequested();
	}
}
