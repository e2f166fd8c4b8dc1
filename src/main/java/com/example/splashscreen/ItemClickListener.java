package com.example.splashscreen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the store page of the tapped app, as openMarketPage opens the publisher's.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final MoreAppsActivity activity;

	public ItemClickListener(MoreAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning from the store does not trigger an interstitial.
		activity.adsEnabled = false;
		// The list's adapter must hold AppList.App items for this cast to succeed.
		AppList.App app = (AppList.App) parent.getItemAtPosition(position);
		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + app.packageName));
			// NO_HISTORY keeps the store page off the back stack once the user leaves it.
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(marketIntent);
		} catch (Exception e) {
			// Nothing handles the market scheme: the tap does nothing.
		}
	}
}
