package com.example.splashscreen;

import android.os.AsyncTask;
import android.widget.ProgressBar;

/**
 * Fills the splash's progress bar over a few seconds, or at once when the ad has loaded, then tells
 * the listener that the splash may move on.
 */
public class ProgressTask extends AsyncTask<String, Integer, Void> {

    /** Pause between two steps of the bar. */
    static final long STEP_MILLIS = 30;

    private final ProgressBar progressBar;
    private final AdClosedListener listener;
    private volatile boolean loaded;

    public ProgressTask(ProgressBar progressBar, AdClosedListener listener) {
        this.progressBar = progressBar;
        this.listener = listener;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    protected Void doInBackground(String... params) {
        int max = progressBar.getMax();
        // With a max of 100, the 101 steps take about three seconds at 30 ms each.
        for (int step = 0; step <= max; step++) {
            if (loaded) {
                // Jumps to the end, so this publish fills the bar and the loop exits after it.
                step = max;
            }
            publishProgress(step);
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop early and leaves the bar partly filled.
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onAdClosed();
    }
}
