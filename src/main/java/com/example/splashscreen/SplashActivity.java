package com.example.splashscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.cyredor.thermalcamera.R;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Splash screen that loads an interstitial ad before opening MoreAppsActivity.
 *
 */
public class SplashActivity extends AppCompatActivity implements AdClosedListener, AdLoadedListener {

    /** Interstitial ad unit. */
    public static String interstitialAdUnit = "ca-app-pub-0000000000000000/0000000000";
    /** Banner ad unit. */
    public static String bannerAdUnit = "ca-app-pub-0000000000000000/1111111111";

    /** Handles the app's interstitial ad. */
    private AdManager interstitialAd;
    /** Task handling ad fully loaded. */
    ProgressTask loadTask;
    /** Status text. */
    String statusText = "";

    /**
     * Sets up the fullscreen layout, the interstitial and the progress task.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen app, no title.
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or requestWindowFeature has no
        // effect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        /**
         * Uses DoubleClick test ad units if debug flag is on.
         */
        if (isDebuggable(getApplicationContext())) {
            // Only debuggable builds switch to the test units; release builds keep the ca-app-pub
            // values.
            Log.d("TAG", "DEBUG");
            // Must run before the AdManager below, which reads interstitialAdUnit at construction.
            useTestAdUnits();
        }
        /**
         * Creates new AdManager for loading interstitial.
         */
        interstitialAd = new AdManager(getApplicationContext(), interstitialAdUnit, false);
        /** Setups AdLoadedListener. */
        interstitialAd.setAdLoadedListener(this);

        /**
         * Uses progress bar to display loading progress.
         */
        ProgressBar progressBar = findViewById(R.id.progressBar1);
        // The task receives this activity; onLoadFinished marks it loaded through setLoaded.
        loadTask = new ProgressTask(progressBar, this);
        loadTask.execute("");
    }
    /**
     * Gets debug variable.
     *
     * @param context App's context.
     * @return boolean debug value.
     */
    private boolean isDebuggable(Context context) {
        boolean debuggable = false;

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // Nonzero only when the manifest marks the app debuggable.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
		/* debuggable variable will remain false */
        }

        // False if the package lookup fails.
        return debuggable;
    }

    /**
     * Sets test ad units
     */
    void useTestAdUnits() {
        // The fields are static, so the test units stay in effect for every later reader in this
        // process, bannerAdUnit included.
        interstitialAdUnit = "/6253334/dfp_example_ad/interstitial";
        bannerAdUnit = "/6253334/dfp_example_ad/banner";
    }


    // =============================================================================================
    // AdClosedListener implementation
    // =============================================================================================
    /** Interstitial has closed, so proceed with the next. */
    @Override
    public void onAdClosed() {
        // Moving on is driven by the ad closing, so the splash stays until onAdClosed arrives.
        proceedToNext();
    }

    /**
     * Fetches MoreAppsActivity and then finishes splash screen.
     */
    private void proceedToNext() {
        // MoreAppsActivity starts before finish, so the task never ends up empty between the two
        // screens.
        openMoreApps();
        PublisherInterstitialAd interstitial = AdManager.getInterstitial();
        if (interstitial != null) {
            // This branch has no body, so the result of isLoaded() does not change anything here.
            if (interstitial.isLoaded()) {
            }
        }
        // Finishing removes the splash from the back stack, so Back from MoreAppsActivity does not
        // come back to it.
        finish();
    }

    /**
     * Starts MoreAppsActivity.
     */
    private void openMoreApps() {
        Intent intent = new Intent(this, MoreAppsActivity.class);
        startActivity(intent);
    }

    // =============================================================================================
    // AdLoadedListener implementation
    // =============================================================================================

    /**
     * Gets called when Interstitial is fully loaded.
     */
    @Override
    public void onLoadFinished() {
        // Only flags the task; the progress task and onAdClosed decide when the splash moves on.
        loadTask.setLoaded(true);
    }
}
