// Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView): the ad service is
// not rebuilt here. A plain View usable in layouts; a request is kept but nothing ever loads, so
// the listener's onAdLoaded never fires.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;
	private AdRequest lastRequest;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}
}
