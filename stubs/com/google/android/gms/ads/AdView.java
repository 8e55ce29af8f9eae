// Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView): the ad service is
// not rebuilt here. A plain View usable in layouts; nothing ever loads, so the listener's
// onAdLoaded never fires.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View with no children, whereas the library's AdView is a ViewGroup.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Nothing loads.
	}

	public void setAdListener(AdListener listener) {
		// Never called back: nothing loads.
	}
}
