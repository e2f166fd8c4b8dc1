/*
 * Shows a portrait, fullscreen list of apps from AppList, with buttons and menu items that share
 * this app's store link, open a market search or start the camera activity. Each onResume shows
 * the interstitial held by AdManager when adsEnabled is true, then asks AdManager to reload it if
 * it is not loaded. The share and market actions clear adsEnabled so that coming back from them
 * shows no ad, while openCamera sets it again. packageName is stored statically in onCreate and
 * read by shareApp.
 */
package com.example.splashscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyredor.thermalcamera.ActivityCamera;
import com.cyredor.thermalcamera.R;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class MoreAppsActivity extends Activity {

	Button shareButton;
	Button moreAppsButton;
	RelativeLayout startAppLayout;

	ListView appsList;

	public static String packageName;

	/**
	 * Read by showInterstitial on every resume; set false before leaving for share or market, and
	 * true before opening the camera.
	 */
	boolean adsEnabled = true;

	String lastEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen app, no title.
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView below, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_moreapps);

		adsEnabled = true;

		// Must be set before shareApp builds its link; it is static, so it is shared by every
		// instance of this class.
		packageName = getApplicationContext().getPackageName();

		initViews();
		setListeners();

		AppList store = new AppList(getApplicationContext());

		AppsAdapter appsAdapter = new AppsAdapter(getApplicationContext(),
				R.layout.row, store.getApps());

		appsList.setAdapter(appsAdapter);
		appsList.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Share app via Android Sharing Dialog.
	 */
	public void shareApp() {
		// Cleared first so the onResume after the chooser closes skips the interstitial.
		adsEnabled = false;
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// These flags go on the inner send intent, not on the chooser wrapper built below.
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			sendIntent.setType("text/plain");
			// The text is the share string, a blank line made of two CRLF pairs, then the Play
			// Store details URL for packageName.
			String shareBody = getString(R.string.etiqueta_sharebody)
					+ "\r\n\r\n"
					+ "https://play.google.com/store/apps/details?id="
					+ packageName;
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.etiqueta_sharesubject));
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sendIntent,
					getString(R.string.etiqueta_shareby)));
		} catch (Exception e) {

		}
	}

	/**
	 * Open developer's page on Market.
	 */
	public void openMarketPage() {
		// Cleared for the same reason as in shareApp: returning from the market shows no ad.
		adsEnabled = false;
		try {
			Uri marketUri = Uri
					.parse("market://search?q=pub:SampleStudio");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

			marketIntent
					.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(marketIntent);
		} catch (Exception e) {

		}
	}

	private void initViews() {
		shareButton = findViewById(R.id.compartir_button);
		moreAppsButton = findViewById(R.id.moreapps_button);
		startAppLayout = findViewById(R.id.StartAppLayout);
		appsList = findViewById(R.id.appsListView);
	}

	/**
	 * Sets click listeners for the share button, the more apps button and the
	 * StartApp layout.
	 */
	private void setListeners() {

		shareButton.setOnClickListener(new ShareClickListener(this));
		moreAppsButton.setOnClickListener(new MoreAppsClickListener(this));
		startAppLayout.setOnClickListener(new MarketClickListener(this));
	}

	void openCamera() {
		// Re-enables ads so that returning from the camera shows an interstitial on resume.
		adsEnabled = true;
		Intent i = new Intent(MoreAppsActivity.this, ActivityCamera.class);
		startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.moreapps_menu, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_compartir:
			shareApp();
			return true;
		case R.id.menu_mas_aplicaciones:
			openMarketPage();
			return true;

		default:
			// Returning false leaves any other menu item to the default handling.
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so an ad can appear as soon as this screen first opens.
		showInterstitial();
	}

	/**
	 * Show interstitial, ask AdManager to reload another one.
	 */
	void showInterstitial() {
		if (adsEnabled) {
			PublisherInterstitialAd interstitial = AdManager.getInterstitial();
			if (interstitial != null) {
				interstitial.show();
			}
		}
		// Runs even when adsEnabled is false, so an unloaded ad is still requested while ads are
		// paused.
		reloadAds();
	}

	void reloadAds() {
		PublisherInterstitialAd interstitial = AdManager.getInterstitial();
		if (interstitial != null) {
			// Reloads only when isLoaded() is false; a null interstitial leaves nothing to reload.
			if (!interstitial.isLoaded()) {
				AdManager.reloadInterstitial();
			}
		}
	}

	@Override
	protected void onDestroy() {
		lastEvent = "onDestroy";
		Log.d("MoreAppsActivity", lastEvent);
		super.onDestroy();
	}
}
