package com.example.splashscreen;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Loads the app's shared interstitial, which MoreAppsActivity shows later.
 */
public class AdManager {

    /** The last AdManager made; it owns the shared interstitial. */
    private static AdManager current;

    private final PublisherInterstitialAd interstitial;
    private final boolean showWhenLoaded;
    private AdLoadedListener adLoadedListener;

    public AdManager(Context context, String adUnit, boolean showWhenLoaded) {
        this.showWhenLoaded = showWhenLoaded;
        interstitial = new PublisherInterstitialAd(context);
        interstitial.setAdUnitId(adUnit);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Read when the load finishes, so the listener can be set after the constructor
                // has started loading.
                if (adLoadedListener != null) {
                    adLoadedListener.onLoadFinished();
                }
                // With showWhenLoaded, every load shows the ad at once, reloads included.
                if (showWhenLoaded) {
                    interstitial.show();
                }
            }
        });
        // Set before loading, so the static accessors reach this manager even while its first ad
        // is still loading.
        current = this;
        load();
    }

    public void setAdLoadedListener(AdLoadedListener listener) {
        adLoadedListener = listener;
    }

    private void load() {
        interstitial.loadAd(new PublisherAdRequest.Builder().build());
    }

    /** The shared interstitial, or null before any AdManager was made. */
    public static PublisherInterstitialAd getInterstitial() {
        return current == null ? null : current.interstitial;
    }

    /** Loads a new ad into the shared interstitial. */
    public static void reloadInterstitial() {
        if (current != null) {
            current.load();
        }
    }
}
