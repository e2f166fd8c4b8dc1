/*
 * Forwards a click to the openMarketPage method of the MoreAppsActivity it was built with.
 */
package com.example.splashscreen;

import android.view.View;

/**
 * Opens the publisher's page on the market.
 */
public class MoreAppsClickListener implements View.OnClickListener {

	private final MoreAppsActivity activity;

	public MoreAppsClickListener(MoreAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openMarketPage();
	}
}
