/*
 * Its close callback is empty; the InterstitialAd stub drops listeners, so it never fires.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
