// Stand-in for the ad service's InterstitialAd (com.google.android.gms.ads): the ad service is not
// rebuilt here. Nothing ever loads: isLoaded() is false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		// The id reaches no service.
	}

	public void setAdListener(AdListener listener) {
		// Never called back: nothing loads.
	}

	public void loadAd(AdRequest request) {
		// Nothing loads.
	}

	public boolean isLoaded() {
		// The library's InterstitialAd gives true once a requested ad has finished loading.
		return false;
	}

	public void show() {
		// No ad is ever loaded, so there is nothing to show.
	}
}
