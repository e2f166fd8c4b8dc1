package com.example.splashscreen;

/**
 * Told when the interstitial has fully loaded.
 */
public interface AdLoadedListener {
    /**
     * Called each time the interstitial loads, before any automatic show.
     */
    void onLoadFinished();
}
