/*
 * Forwards a click to the fragment view's scanResultListener, when set, as layoutClick with its
 * AppInfo, its description and the fragment view itself.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

class ScanResultFragmentLayoutListener implements View.OnClickListener {
	final ScanResultFragmentView fragmentView;

	ScanResultFragmentLayoutListener(ScanResultFragmentView fragmentView) {
		this.fragmentView = fragmentView;
	}

	@Override
	public void onClick(View v) {
		if (fragmentView.scanResultListener != null) {
			fragmentView.scanResultListener.layoutClick(fragmentView.appInfo,
					fragmentView.description, fragmentView);
		}
	}

}
