/*
 * Forwards a click to the shareApp method of the MoreAppsActivity given at construction.
 */
package com.example.splashscreen;

import android.view.View;

/**
 * Shares the app.
 */
public class ShareClickListener implements View.OnClickListener {

	private final MoreAppsActivity activity;

	public ShareClickListener(MoreAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareApp();
	}
}
