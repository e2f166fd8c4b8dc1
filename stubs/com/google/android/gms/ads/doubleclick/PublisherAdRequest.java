/*
 * Stand-in for the ad SDK's ad request, which the interstitial's stand-in takes and does not read.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
