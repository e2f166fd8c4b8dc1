package com.example.splashscreen;

/**
 * Told when the splash is done with the interstitial and the app may move on.
 */
public interface AdClosedListener {
    /**
     * Called once the splash's progress bar has finished filling.
     */
    void onAdClosed();
}
