/*
 * Stand-in for the ad SDK's interstitial, known here only under its obfuscated name. An ad service
 * is not rebuilt: it fetches and shows nothing, and uses no network. A load reports to its callback
 * on the main thread a moment later, as a fetched ad would.
 */
package com.google.android.gms.ads.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class e {
	/** How long a load takes before it reports. */
	static final long LOAD_MILLIS = 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean loaded;

	public e(Context context, String adUnitId) {
	}

	/** Marks an ad loaded and reports it once to onLoaded, on the main thread. */
	public void load(final Runnable onLoaded) {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				onLoaded.run();
			}
		}, LOAD_MILLIS);
	}

	/** Whether an ad is loaded and not yet shown. */
	public boolean a() {
		return loaded;
	}

	/** Shows nothing, and spends the loaded ad. */
	public void b() {
		loaded = false;
	}
}
