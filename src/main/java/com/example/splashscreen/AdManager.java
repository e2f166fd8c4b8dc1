package com.example.splashscreen;

import android.content.Context;

import com.google.android.gms.ads.a.e;

/**
 * Loads the app's shared interstitial, which MoreAppsActivity shows later.
 */
public class AdManager {

    /** The last AdManager made; it owns the shared interstitial. */
    private static AdManager current;

    private final e interstitial;
    private final boolean showWhenLoaded;
    private AdLoadedListener adLoadedListener;

    public AdManager(Context context, String adUnit, boolean showWhenLoaded) {
        this.showWhenLoaded = showWhenLoaded;
        interstitial = new e(context, adUnit);
        current = this;
        load();
    }

    public void setAdLoadedListener(AdLoadedListener listener) {
        adLoadedListener = listener;
    }

    private void load() {
        interstitial.load(new Runnable() {
            @Override
            public void run() {
                if (adLoadedListener != null) {
                    adLoadedListener.onLoadFinished();
                }
                if (showWhenLoaded) {
                    interstitial.b();
                }
            }
        });
    }

    /** The shared interstitial, or null before any AdManager was made. */
    public static e getInterstitial() {
        return current == null ? null : current.interstitial;
    }

    /** Loads a new ad into the shared interstitial. */
    public static void reloadInterstitial() {
        if (current != null) {
            current.load();
        }
    }
}
