// Stand-in for the ad service's AdListener (com.google.android.gms.ads): the ad service is not
// rebuilt here. Nothing ever loads, so the stand-in ads never call these.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
