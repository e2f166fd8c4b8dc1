/*
 * Checks that the splash fills its progress bar, finishes and opens the more-apps screen, both
 * when the interstitial loads and when it does not. The splash's task is awaited by real sleeping
 * while due main-looper tasks are drained, and splashWithAd hands other tests the intent the
 * splash ends with.
 */
package com.example.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.cyredor.thermalcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Lets the splash's task run, without advancing the main looper's clock, until it opens a screen. */
	static Intent waitForNextScreen(SplashActivity splash) throws InterruptedException {
		Intent next;
		// Up to 500 rounds of 20 ms, about ten seconds, each running due looper tasks without
		// moving the clock; returns null if nothing has started by then.
		for (int i = 0; (next = shadowOf(splash).getNextStartedActivity()) == null && i < 500; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return next;
	}

	/** Starts the splash, lets the ad load and returns the screen that the splash opens. */
	static Intent splashWithAd() throws InterruptedException {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// One second of looper time lets the load started at create report, so the ad is loaded
		// before the wait begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return waitForNextScreen(splash);
	}

	@Test
	public void barFillsAndMoreAppsOpensAsSoonAsTheAdHasLoaded() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(AdManager.getInterstitial().isLoaded());
		// Wall-clock time is used, since the wait sleeps in real time while the looper clock stays
		// still.
		long start = System.currentTimeMillis();
		Intent next = waitForNextScreen(splash);
		// Far sooner than the bar's own few seconds.
		assertTrue(System.currentTimeMillis() - start < 2000);

		ProgressBar bar = (ProgressBar) splash.findViewById(R.id.progressBar1);
		assertEquals(bar.getMax(), bar.getProgress());
		assertTrue(splash.isFinishing());
		assertEquals(MoreAppsActivity.class.getName(), next.getComponent().getClassName());

		Robolectric.buildActivity(MoreAppsActivity.class, next).setup();
		// Resuming the new screen spends the ad, and another second brings a reloaded one.
		assertFalse(AdManager.getInterstitial().isLoaded());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(AdManager.getInterstitial().isLoaded());
	}

	@Test
	public void movesOnWhenNoAdLoads() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// No looper time passes, so the delayed load never reports and the splash must move on
		// without an ad.
		Intent next = waitForNextScreen(splash);

		assertFalse(AdManager.getInterstitial().isLoaded());
		ProgressBar bar = (ProgressBar) splash.findViewById(R.id.progressBar1);
		assertEquals(bar.getMax(), bar.getProgress());
		assertTrue(splash.isFinishing());
		assertEquals(MoreAppsActivity.class.getName(), next.getComponent().getClassName());
	}
}
