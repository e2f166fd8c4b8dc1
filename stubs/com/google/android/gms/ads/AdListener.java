/*
 * Stand-in for the ad SDK's listener: the interstitial's stand-in tells it when an ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
