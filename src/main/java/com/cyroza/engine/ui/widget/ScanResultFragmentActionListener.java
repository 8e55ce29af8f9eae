/*
 * Forwards a click to the fragment view's scanResultListener, if one is set: deleteApkClick for
 * file entries, and uninstallClick with the view's description for installed apps.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

class ScanResultFragmentActionListener implements View.OnClickListener {
	final ScanResultFragmentView fragmentView;

	ScanResultFragmentActionListener(ScanResultFragmentView fragmentView) {
		this.fragmentView = fragmentView;
	}

	@Override
	public void onClick(View v) {
		if (fragmentView.scanResultListener != null) {
			if (fragmentView.appInfo.isFile()) {
				fragmentView.scanResultListener
						.deleteApkClick(fragmentView.appInfo);
			} else {
				fragmentView.scanResultListener.uninstallClick(
						fragmentView.appInfo, fragmentView.description);
			}
		}
	}

}
