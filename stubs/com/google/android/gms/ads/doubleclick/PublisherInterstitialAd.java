/*
 * Stand-in for the ad SDK's interstitial. An ad service is not rebuilt: it fetches and shows
 * nothing, and uses no network. A load reports to the listener on the main thread a moment later,
 * as a fetched ad would.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
	/** How long a load takes before it reports. */
	static final long LOAD_MILLIS = 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	/** Takes the unit and keeps nothing: no ad is fetched from it. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Marks an ad loaded and reports it once to the listener, on the main thread. */
	public void loadAd(PublisherAdRequest request) {
		// Every load here succeeds, unlike the ad SDK, which can report onAdFailedToLoad instead.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		}, LOAD_MILLIS);
	}

	/** Whether an ad is loaded and not yet shown. */
	public boolean isLoaded() {
		return loaded;
	}

	/** Shows nothing, and spends the loaded ad. */
	public void show() {
		loaded = false;
	}
}
