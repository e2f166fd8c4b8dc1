package com.example.splashscreen;

import android.view.View;

/**
 * Starts the app: opens the camera screen.
 */
public class MarketClickListener implements View.OnClickListener {

	private final MoreAppsActivity activity;

	public MarketClickListener(MoreAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only forwards the tap; MoreAppsActivity owns opening the camera.
		activity.openCamera();
	}
}
