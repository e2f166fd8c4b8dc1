/*
 * Drives the more-apps screen under Robolectric, opened with the intent the splash hands on after
 * its ad has loaded, and checks its list rows, buttons, menu items and start area by the intents
 * they start. Each action is checked through next() before the next action is taken. The ad test
 * relies on the interstitial reporting a load one second after loadAd, on the main looper, and on
 * show clearing its loaded flag, so idling the looper for a second is what brings a new ad.
 */
package com.example.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyredor.thermalcamera.ActivityCamera;
import com.cyredor.thermalcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

	ActivityController<MoreAppsActivity> controller;
	MoreAppsActivity activity;
	ListView list;

	@Before
	public void openFromSplash() throws Exception {
		// setup runs create, start and resume, so the first resume has already happened, with the
		// splash's loaded ad, before any test body runs.
		controller = Robolectric.buildActivity(MoreAppsActivity.class, SplashActivityTest.splashWithAd()).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.appsListView);
	}

	private Intent next() {
		// Removes and returns the oldest started intent not yet read, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void tapRow(int position) {
		// Builds a fresh row view and passes the position as both position and id, so the list's
		// click listener gets the same call a real tap gives.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void listsTheAppsAndARowOpensItsStorePage() {
		assertEquals(3, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.row_name);
		assertEquals("Sample Compass", name.getText().toString());

		tapRow(1);
		Intent store = next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.samplecompass", store.getDataString());
	}

	@Test
	public void rowTapDoesNotCrashWhenNothingHandlesTheStoreLink() {
		// With activity checking on, starting an intent that nothing resolves throws, so this
		// passes only if the tap catches that and records no intent.
		shadowOf(activity.getApplication()).checkActivities(true);
		tapRow(0);
		assertNull(next());
	}

	@Test
	public void buttonsMenuAndStartAreaDoTheirJobs() {
		activity.findViewById(R.id.compartir_button).performClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the share intent in EXTRA_INTENT; only the ending of the text is
		// checked, which leaves the link's scheme and host free.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("details?id=com.cyredor.thermalcamera"));

		activity.findViewById(R.id.moreapps_button).performClick();
		assertEquals("market://search?q=pub:SampleStudio", next().getDataString());

		shadowOf(activity).clickMenuItem(R.id.menu_compartir);
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		shadowOf(activity).clickMenuItem(R.id.menu_mas_aplicaciones);
		assertEquals("market://search?q=pub:SampleStudio", next().getDataString());

		activity.findViewById(R.id.StartAppLayout).performClick();
		assertEquals(ActivityCamera.class.getName(), next().getComponent().getClassName());
	}

	/** Pauses and resumes the screen, as leaving it for another and coming back does. */
	private void comeBack() {
		controller.pause().resume();
		// A load reports one second after it is asked for, so a reload that this resume started
		// would show up here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void interstitialIsSpentOnFirstResumeAndAfterTheCameraButNotAfterShareOrStore() {
		// The splash's ad was spent on the first resume, and a new one has loaded since.
		assertFalse(AdManager.getInterstitial().isLoaded());
		// Advances exactly the one second a load takes, so the reload that the first resume
		// started reports.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(AdManager.getInterstitial().isLoaded());

		activity.findViewById(R.id.compartir_button).performClick();
		comeBack();
		assertTrue(AdManager.getInterstitial().isLoaded());

		tapRow(2);
		comeBack();
		assertTrue(AdManager.getInterstitial().isLoaded());

		activity.findViewById(R.id.StartAppLayout).performClick();
		// No idling here: the assert must see the ad spent by this resume before any reload can
		// report.
		controller.pause().resume();
		assertFalse(AdManager.getInterstitial().isLoaded());
	}
}
