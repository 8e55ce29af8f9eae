// Stand-in for the ad service's InterstitialAd (com.google.android.gms.ads): the ad service is not
// rebuilt here. Nothing ever loads: isLoaded() is false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private AdRequest lastRequest;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		// No ad is ever loaded, so there is nothing to show.
	}
}
